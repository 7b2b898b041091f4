/*
 * Provides one switch for forcing US real-time quote permission on, false by default and true
 * under the test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 美股实时行情配置
 */
public class USRealtimeQuoteConfig {
    public static ConfigurableItem<Boolean> isForceOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "美股实时行情权限是否强制打开";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
