package com.elveza.android.imessage.config.bean;

import com.elveza.android.imessage.config.parser.EmIMDataFileParser;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 服务端下发的IM主配置, 以im_main_config文件保存在本地({@link EmIMDataFileParser#saveConfig})
 */
public class EmIMMainConfig implements EmIMDataFileParser.IPropertiesConverter {

	public static final String KEY = "im_main_config";

	private final Map<String, String> values = new TreeMap<>();

	public EmIMMainConfig put(String key, String value) {
		if (key != null && value != null) {
			values.put(key, value);
		}
		return this;
	}

	@Override
	public String key() {
		return KEY;
	}

	@Override
	public Properties convertToProperties() {
		Properties properties = new Properties();
		properties.putAll(values);
		return properties;
	}
}
