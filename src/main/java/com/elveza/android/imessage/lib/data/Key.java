package com.elveza.android.imessage.lib.data;

/**
 * {@link MapData}中带类型的键, 以名字区分
 */
public final class Key<T> {

	private final String name;

	private Key(String name) {
		this.name = name;
	}

	public static <T> Key<T> define(String name) {
		return new Key<>(name);
	}

	public String name() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
