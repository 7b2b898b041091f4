/*
 * Holds the A/B test settings as configurable items, an endpoint URL, a content string and a
 * switch, each giving a label, a default and a test value in define().
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class ABTestConfig {

	public static ConfigurableItem<String> aBTestUrl = new ConfigurableItem<String>() {
		@Override
		protected void define() {
			name = "ABTest地址";
			// The default URL appends the ABTest path to whatever MiddlewareConfig.baseUrl.get()
			// returns when define() runs.
			defaultConfig = MiddlewareConfig.baseUrl.get() + "/api/User/ABTest";
			testConfig = "http://203.0.113.1:8024/api/User/ABTest";
		}
	};

	public static ConfigurableItem<String> aBTestContent = new ConfigurableItem<String>() {
		@Override
		protected void define() {
			name = "ABTest内容";
			defaultConfig = "";
			testConfig = "";
		}
	};

	public static ConfigurableItem<Boolean> aBTestSwitch = new ConfigurableItem<Boolean>() {
		@Override
		protected void define() {
			name = "ABTest开关";
			defaultConfig = false;
			testConfig = true;
		}
	};
}
