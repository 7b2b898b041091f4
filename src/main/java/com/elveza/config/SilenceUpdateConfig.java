/*
 * Defines the silent-upgrade check URL. Its default is built from MiddlewareConfig.baseUrl when
 * this item is defined, while its test value is a fixed address.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 静默升级的相关配置
 */
public class SilenceUpdateConfig {
    /**
     * 版本升级的判断接口
     */
    public static ConfigurableItem<String> silenceUpdateUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "版本升级的判断接口";
            defaultConfig = MiddlewareConfig.baseUrl.get() + "/api/User/SilentUpgrade";
            testConfig = "http://203.0.113.1:8024/api/User/SilentUpgrade";
        }
    };
}
