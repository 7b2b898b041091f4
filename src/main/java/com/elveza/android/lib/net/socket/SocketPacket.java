package com.elveza.android.lib.net.socket;

import com.elveza.android.data.DataKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次编解码的上下文: 各层编解码器在其中存取协议属性和包头字段
 */
public class SocketPacket {

    private final Map<DataKey<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <V> V get(DataKey<V> key) {
        return (V) values.get(key);
    }

    public synchronized <V> V getOrDefault(DataKey<V> key, V def) {
        V value = get(key);
        return value != null ? value : def;
    }

    public synchronized <V> SocketPacket put(DataKey<V> key, V value) {
        values.put(key, value);
        return this;
    }

    public <V> SocketPacket set(DataKey<V> key, V value) {
        return put(key, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized <V> V remove(DataKey<V> key) {
        return (V) values.remove(key);
    }

    public synchronized boolean containsKey(DataKey<?> key) {
        return values.containsKey(key);
    }

    @Override
    public synchronized String toString() {
        return "SocketPacket" + values;
    }
}
