/*
 * Two independent switches for native crash capture. isEnable is off by default and on in test,
 * while isWriteToFile is the reverse, on by default and off in test.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class NativeCrashConfig {
	/** 是否开启native的native崩溃信息的采集. **/
	public static ConfigurableItem<Boolean> isEnable = new ConfigurableItem<Boolean>() {
		@Override
		protected void define() {
			name = "安卓native崩溃抓取开关";
			defaultConfig = false;
			testConfig = true;
		}
	};

	/**
	 * 抓取的错误日志是否写入日志文件.
	 */
	public static ConfigurableItem<Boolean> isWriteToFile = new ConfigurableItem<Boolean>() {
		@Override
		protected void define() {
			name = "安卓native崩溃抓取是否写入文件";
			defaultConfig = true;
			testConfig = false;
		}
	};
}
