package com.elveza.android.imessage.lib.data;

import java.util.HashMap;

/**
 * 键值数据
 */
public class MapData extends HashMap<String, Object> {

	@SuppressWarnings("unchecked")
	public <T> T get(Key<T> key) {
		return (T) get(key.name());
	}

	public <T> T get(Key<T> key, T defaultValue) {
		T value = get(key);
		return value == null ? defaultValue : value;
	}

	public <T> void set(Key<T> key, T value) {
		put(key.name(), value);
	}

	public <T> void remove(Key<T> key) {
		remove(key.name());
	}
}
