/*
 * Configures log salvage: the collection endpoint, the interval between requests, and an on/off
 * switch.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 日志打捞配置
 */
public class LogSalvageConfig {

    /**
     * This constant equals the default of logSalvageRequestOffset (180). Going by that item's
     * minute unit, it is 3 hours, so keep the two equal when changing either.
     */
    public static final int DEFAULT_REQUEST_OFFSET = 180;

    public static ConfigurableItem<String> logSalvageInfoUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "日志打捞服务请求地址";
            defaultConfig = "https://middleware.example/api/User/LogCollection";
            testConfig = "http://203.0.113.10:8024/api/User/LogCollection";
        }
    };

    /**
     * The display name gives the unit as minutes. The test value of 60 shortens the interval to
     * one hour.
     */
    public static ConfigurableItem<Integer> logSalvageRequestOffset = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "日志打捞接口请求间隔（单位分钟）";
            defaultConfig = 180;
            testConfig = 60;
        }
    };

    /**
     * Salvage is off by default and on under the test value.
     */
    public static ConfigurableItem<Boolean> logSalvageSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "日志打捞开关";
            defaultConfig = false;
            testConfig = true;
        }
    };

}
