/*
 * Stores values under DataKey instances in insertion order; the typed get and put cast through
 * Object. put forwards to put2, and putAll copies another map's entries by iterating over it.
 */
package com.elveza.android.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 以 DataKey 为键、按插入顺序保存值的数据容器
 */
@SuppressWarnings("unchecked")
public final class TypedDataMap extends DataMap {
	private LinkedHashMap<DataKey<?>, Object> values = new LinkedHashMap<>();

	public <V> V get(DataKey<V> key) {
		return (V) this.values.get(key);
	}

	/**
	 * Returns def both when the key is absent and when it maps to null.
	 */
	public <V> V getOrDefault(DataKey<V> key, V def) {
		Object val;
		return (val = this.values.get(key)) == null ? def
				: (V) val;
	}

	public <V> TypedDataMap put2(DataKey<V> key, V value) {
		values.put(key, value);
		return this;
	}

	@Override
	public <V> TypedDataMap put(DataKey<V> key, V value) {
		return put2(key, value);
	}

	public <V> TypedDataMap putAll(TypedDataMap bundle) {
		for(Map.Entry<DataKey<?>, Object> entry : bundle) {
			values.put(entry.getKey(), entry.getValue());
		}
		return this;
	}

	public <V> V remove(DataKey<V> key) {
		return (V) this.values.remove(key);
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
	public Object clone() {
		TypedDataMap m = new TypedDataMap();
		m.values = (LinkedHashMap<DataKey<?>, Object>) values.clone();
		return m;
	}

	@Override
	public String toString() {
		return values.toString();
	}

}
