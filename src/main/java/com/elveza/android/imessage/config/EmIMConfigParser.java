package com.elveza.android.imessage.config;

import android.support.v4.util.SimpleArrayMap;

/**
 * 一个配置来源(assets, 本地数据文件, SD卡)的解析器. 优先级高的来源覆盖低的
 */
public abstract class EmIMConfigParser {

	public enum Priority {
		LOW,
		MIDDLE,
		HIGH
	}

	protected String fileName;
	private final EmIMConfigItem.Type type;
	private final Priority priority;

	public EmIMConfigParser(String fileName, EmIMConfigItem.Type type, Priority priority) {
		this.fileName = fileName;
		this.type = type;
		this.priority = priority;
	}

	public String getFileName() {
		return fileName;
	}

	public EmIMConfigItem.Type getType() {
		return type;
	}

	public Priority getPriority() {
		return priority;
	}

	/**
	 * 解析后的键值
	 */
	public SimpleArrayMap<String, Object> parse() {
		SimpleArrayMap<String, Object> map = parseConfigFile();
		return map == null ? new SimpleArrayMap<String, Object>() : map;
	}

	protected abstract SimpleArrayMap<String, Object> parseConfigFile();
}
