package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.field.SocketField;

import java.util.HashMap;
import java.util.Map;

/**
 * 字段编号表: 每个字段一个编号(K), 用于在流中以编号表示字段
 *
 * @param <K> 编号的类型
 */
public class FieldRegistry<K> {

    /**
     * 字段编号表, 同FieldRegistry
     */
    public static class CodeMap<K> extends FieldRegistry<K> {
    }


    private final Map<K, SocketField<?, ?>> fieldsByKey = new HashMap<>();

    private final Map<SocketField<?, ?>, K> keysByField = new HashMap<>();

    /**
     * 以registry中的编号表示字段的编解码器
     */
    public static <K> FieldIdParser<K> lookup(FieldRegistry<K> registry, Parser<K> keyCodec) {
        return FieldIdParser.of(registry, keyCodec);
    }

    /**
     * 注册字段, 返回该字段; 编号或字段重复时抛出IllegalStateException
     */
    public synchronized <F extends SocketField<?, ?>> F register(K key, F field) {
        if (fieldsByKey.containsKey(key)) {
            throw new IllegalStateException("key " + key + " already registered: " + fieldsByKey.get(key));
        }
        if (keysByField.containsKey(field)) {
            throw new IllegalStateException("field " + field + " already registered: " + keysByField.get(field));
        }
        fieldsByKey.put(key, field);
        keysByField.put(field, key);
        return field;
    }

    public <F extends SocketField<?, ?>> F at(K key, F field) {
        return register(key, field);
    }

    public <F extends SocketField<?, ?>> F put(K key, F field) {
        return register(key, field);
    }

    public <F extends SocketField<?, ?>> F field(K key, F field) {
        return register(key, field);
    }

    public <F extends SocketField<?, ?>> F keyed(K key, F field) {
        return register(key, field);
    }

    /**
     * 编号对应的字段, 未注册返回null
     */
    public synchronized SocketField<?, ?> get(K key) {
        return fieldsByKey.get(key);
    }

    /**
     * 编号对应的字段, 同get
     */
    public SocketField<?, ?> lookup(K key) {
        return get(key);
    }

    public SocketField<?, ?> fieldOf(K key) {
        return get(key);
    }

    public SocketField<?, ?> getField(K key) {
        return get(key);
    }

    public SocketField<?, ?> toField(K key) {
        return get(key);
    }

    public K toValue(SocketField<?, ?> field) {
        return getId(field);
    }

    /**
     * 字段的编号, 未注册返回null
     */
    public synchronized K getId(SocketField<?, ?> field) {
        return keysByField.get(field);
    }

    public K keyOf(SocketField<?, ?> field) {
        return getId(field);
    }

    public K idOf(SocketField<?, ?> field) {
        return getId(field);
    }

    public K getKey(SocketField<?, ?> field) {
        return getId(field);
    }

    public K getCode(SocketField<?, ?> field) {
        return getId(field);
    }

    public K getShortKey(SocketField<?, ?> field) {
        return getId(field);
    }

    public K toShortKey(SocketField<?, ?> field) {
        return getId(field);
    }
}
