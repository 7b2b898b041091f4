package com.elveza.android.imessage.config;

/**
 * 一项IM配置. 取值顺序: 代码设置的值, 配置文件中的值(见{@link EmIMConfigManager}), 测试环境值, 默认值
 */
public class EmIMConfigItem<T> {

	/**
	 * 配置来源
	 */
	public enum Type {
		ASSETS,
		FILE,
		SD
	}

	private final String key;
	private final T defaultValue;
	private final T testValue;
	private volatile T value;

	public EmIMConfigItem(String key, T defaultValue) {
		this(key, defaultValue, defaultValue);
	}

	public EmIMConfigItem(String key, T defaultValue, T testValue) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.testValue = testValue;
	}

	public String getKey() {
		return key;
	}

	public T get() {
		if (value != null) {
			return value;
		}
		T fromFile = convert(EmIMConfigManager.getConfigValue(key));
		if (fromFile != null) {
			return fromFile;
		}
		return EmIMConfigManager.isTestEnv() ? testValue : defaultValue;
	}

	public void set(T value) {
		this.value = value;
	}

	@SuppressWarnings("unchecked")
	private T convert(Object raw) {
		if (raw == null) {
			return null;
		}
		Class<?> cls = defaultValue != null ? defaultValue.getClass() : (testValue != null ? testValue.getClass() : null);
		if (cls == null || cls.isInstance(raw)) {
			return (T) raw;
		}
		String s = raw.toString().trim();
		try {
			if (cls == Boolean.class) {
				return (T) Boolean.valueOf(s);
			} else if (cls == Integer.class) {
				return (T) Integer.valueOf(s);
			} else if (cls == Long.class) {
				return (T) Long.valueOf(s);
			} else if (cls == String.class) {
				return (T) s;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}
}
