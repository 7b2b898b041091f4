package com.elveza.android.imessage.config.item;

import com.elveza.android.imessage.config.EmIMConfigItem;

/**
 * IM SDK的配置项. 服务地址取自系统属性(emim.voice.url, emim.voice.record.url), 默认指向本机
 */
public class EmIMSDKConfig {

	/**
	 * true: 在Application中初始化; false: 在第一个可见Activity中初始化
	 */
	public static final EmIMConfigItem<Boolean> is_init_on_app_start = new EmIMConfigItem<>("is_init_on_app_start", true);

	/**
	 * 主平台 (false:股吧为主平台，true:私信为主平台), 初始化时由宿主设置
	 */
	public static final EmIMConfigItem<Boolean> isMaster = new EmIMConfigItem<>("isMaster", false);

	/**
	 * 音视频通话服务地址
	 */
	public static final EmIMConfigItem<String> voice_service_url = new EmIMConfigItem<>("voice_service_url",
			System.getProperty("emim.voice.url", "http://localhost:9876/webrtc"));

	/**
	 * 是否录制通话
	 */
	public static final EmIMConfigItem<Boolean> is_record = new EmIMConfigItem<>("is_record", false);

	/**
	 * 通话录制服务地址
	 */
	public static final EmIMConfigItem<String> voice_record_service_url = new EmIMConfigItem<>("voice_record_service_url",
			System.getProperty("emim.voice.record.url", "http://localhost:9877/record"));
}
