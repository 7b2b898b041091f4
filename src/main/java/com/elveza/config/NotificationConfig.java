/*
 * A single switch for the big-view notification style: on by default, off in test.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class NotificationConfig {
	public static ConfigurableItem<Boolean> useBigStyleNotiConfig = new ConfigurableItem<Boolean>() {

		@Override
		protected void define() {
			name = "是否使用大视图通知栏";
			defaultConfig = true;
			testConfig = false;
		}
	};
}
