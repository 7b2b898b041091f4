/*
 * Holds the middleware API base address; OtcFundConfig.otcFundUrl_CDN takes this item's value as
 * its own default.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class MiddlewareConfig {
	public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "中台接口基地址";
			defaultConfig = "https://middleware.securities.example";
			testConfig = "http://203.0.113.53:8024";
		}
	};
}
