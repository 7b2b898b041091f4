/*
 * Settings for the nine-grid navigation tip: the minimum wait before a closed tip shows again, and
 * a flag that forces it to show.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 九宫格导航配置.
 */
public class NineBlockBoxNavConfig {
	/**
	 * 导航提示关闭后，重新显示的最短时间.<br>
	 * 一天(毫秒数).
	 */
	public static ConfigurableItem<Integer> reShowMinTime = new ConfigurableItem<Integer>() {

		@Override
		protected void define() {
			name = "关闭后重新显示最短时间";
			// 24 * 3600 * 1000 = 86,400,000 ms, well under Integer.MAX_VALUE. The test value of 1
			// ms lets the tip reappear almost at once.
			defaultConfig = 24 * 3600 * 1000; // ms
			testConfig = 1; // test
		}
	};

	public static ConfigurableItem<Boolean> forceShowTip = new ConfigurableItem<Boolean>() {

		@Override
		protected void define() {
			name = "强制显示提示";
			defaultConfig = false;
			testConfig = true; // test
		}
	};
}
