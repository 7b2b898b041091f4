package com.elveza.android.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 以 DataKey 为键、按插入顺序保存值的数据容器. TypedDataMap is one, so either can be handed
 * where a DataMap is asked for; put is put2 under the name most callers use.
 */
@SuppressWarnings("unchecked")
public class DataMap implements Iterable<Map.Entry<DataKey<?>, Object>> {
	private final LinkedHashMap<DataKey<?>, Object> values = new LinkedHashMap<>();

	public <V> V get(DataKey<V> key) {
		return (V) this.values.get(key);
	}

	public <V> V getOrDefault(DataKey<V> key, V def) {
		V val = get(key);
		return val == null ? def : val;
	}

	/** getOrDefault under the shorter name. */
	public <V> V get(DataKey<V> key, V def) {
		return getOrDefault(key, def);
	}

	public <V> DataMap put2(DataKey<V> key, V value) {
		values.put(key, value);
		return this;
	}

	/** 同put */
	public <V> DataMap set(DataKey<V> key, V value) {
		return put(key, value);
	}

	public <V> DataMap put(DataKey<V> key, V value) {
		return put2(key, value);
	}

	public DataMap putAll(DataMap other) {
		for (Map.Entry<DataKey<?>, Object> entry : other) {
			put2((DataKey<Object>) entry.getKey(), entry.getValue());
		}
		return this;
	}

	public <V> V remove(DataKey<V> key) {
		return (V) this.values.remove(key);
	}

	public boolean containsKey(DataKey<?> key) {
		return get(key) != null;
	}

	@Override
	public Iterator<Map.Entry<DataKey<?>, Object>> iterator() {
		return values.entrySet().iterator();
	}

	public int size() {
		return values.size();
	}

	public void clear() {
		values.clear();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
