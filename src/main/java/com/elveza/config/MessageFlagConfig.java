/*
 * Defines the badge service base address and a desktop badge switch; the two URL getters append
 * fixed paths to the current base value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 消息-角标配置
 */
public class MessageFlagConfig {
    public static ConfigurableItem<String> badgeUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "角标消息基址";
            defaultConfig = "http://msgcnt.example";
            testConfig = "http://203.0.113.15:8000";
        }
    };

    /**
     * Reads badgeUrl on every call and ends with '?', so callers append query parameters directly,
     * giving base + /msgcenter/my/getallbadges?key=value.
     */
    public static String getGetUrl() {
        return badgeUrl.get() + "/msgcenter/my/getallbadges?";
    }
    
    public static String getClearUrl() {
        return badgeUrl.get() + "/msgcenter/my/clearbadge?";
    }

    public static ConfigurableItem<Boolean> badgeEnabled = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "桌面角标开关";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
