package com.elveza.android.imessage.config;

import android.app.Application;
import android.support.v4.util.SimpleArrayMap;

import com.elveza.android.imessage.chatui.utils.EmIMContextUtil;
import com.elveza.android.imessage.config.item.EmIMSDKConfig;
import com.elveza.android.imessage.config.parser.EmIMDataFileParser;
import com.elveza.android.imessage.config.parser.EmIMPropertiesParser;
import com.elveza.android.imessage.config.parser.EmIMSdParser;
import com.elveza.android.imessage.lib.org.LogAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取IM本地配置: assets中的emim_config.properties, 本地数据文件, 测试环境下SD卡的配置; 优先级高者覆盖
 */
public class EmIMConfigManager {

	private static final String TAG = "EmIMConfigManager";
	private static final String ASSETS_FILENAME = "emim_config.properties";

	private static final Map<String, Object> values = new HashMap<>();
	private static volatile boolean testEnv;

	public static synchronized void init(Application app, boolean isMaster, boolean isTestEnv) {
		if (EmIMContextUtil.getContext() == null) {
			EmIMContextUtil.init(app);
		}
		testEnv = isTestEnv;
		EmIMSDKConfig.isMaster.set(isMaster);

		List<EmIMConfigParser> parsers = new ArrayList<>();
		parsers.add(new EmIMPropertiesParser(ASSETS_FILENAME, EmIMConfigItem.Type.ASSETS, EmIMConfigParser.Priority.LOW));
		parsers.add(new EmIMDataFileParser(EmIMConfigParser.Priority.MIDDLE));
		if (isTestEnv) {
			parsers.add(new EmIMSdParser(ASSETS_FILENAME, EmIMConfigItem.Type.SD, EmIMConfigParser.Priority.HIGH));
		}
		Collections.sort(parsers, new Comparator<EmIMConfigParser>() {
			@Override
			public int compare(EmIMConfigParser l, EmIMConfigParser r) {
				return l.getPriority().compareTo(r.getPriority());
			}
		});

		values.clear();
		for (EmIMConfigParser parser : parsers) {
			SimpleArrayMap<String, Object> map = parser.parse();
			for (int i = 0; i < map.size(); i++) {
				values.put(map.keyAt(i), map.valueAt(i));
			}
		}
		LogAgent.i(TAG, "config loaded, test env:" + testEnv + ", master:" + isMaster + ", items:" + values.size());
	}

	public static boolean isTestEnv() {
		return testEnv;
	}

	static synchronized Object getConfigValue(String key) {
		return values.get(key);
	}
}
