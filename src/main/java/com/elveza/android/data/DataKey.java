/*
 * Names a typed entry; since equals is not overridden, two keys match only when they are the same
 * instance, so two calls to of("x") give different keys.
 */
package com.elveza.android.data;

public class DataKey<ValueType> {
	private final String name;
	private final String displayName;

	protected DataKey(String name) {
		this.name = name;
		this.displayName = "" + name;
	}

	/** 获取名称 */
	public final String getName() {
		return this.name;
	}

	/** 获取显示名称--请重写此以覆盖 */
	@Override
	public String toString() {
		return this.displayName;
	}

	public static <T> DataKey<T> of(String key) {
		return new DataKey<>(key);
	}

}
