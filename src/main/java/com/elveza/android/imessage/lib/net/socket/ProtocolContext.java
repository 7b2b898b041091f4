package com.elveza.android.imessage.lib.net.socket;

import com.elveza.android.imessage.lib.data.Key;
import com.elveza.android.imessage.lib.data.MapData;

/**
 * 一次组包/解包过程中各层协议共享的数据(如包头字段)
 */
public class ProtocolContext {

	private final MapData data = new MapData();

	public <T> void set(Key<T> key, T value) {
		data.set(key, value);
	}

	public <T> T get(Key<T> key) {
		return data.get(key);
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
