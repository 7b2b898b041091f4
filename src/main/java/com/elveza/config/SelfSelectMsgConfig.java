/*
 * Sets the base address for the new message list, with distinct default, grey and test values. A
 * string switch chooses between the new and old watchlist-message pages.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class SelfSelectMsgConfig {
    /**
     * 配置项：新消息列表基地址
     */
    public static ConfigurableItem<String> baseURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "新消息列表基地址";
            super.defaultConfig = "https://advise.example";
            super.greyConfig = "http://203.0.113.7:7111";
            super.testConfig = "http://203.0.113.3:8039";
        }
    };


    /**
     * 配置项：我的消息自选消息，1-新页面 0-旧页面，默认1
     */
    public static ConfigurableItem<String> newOptionalMessageSwitch = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "我的消息自选消息，1-新页面 0-旧页面，默认1";
            super.defaultConfig = "1";
            // The values are the strings "1" and "0", not numbers, so callers must compare text;
            // the test value selects the old page.
            super.testConfig = "0";
        }
    };
}
