/*
 * Holds two addresses for the limit-up feature: a service base URL and a page URL.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class LimitUpConfig {
    /**
     * The base URL ends in a slash, so appended paths should not start with one.
     */
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "涨停专题接口地址";
            testConfig = "http://203.0.113.10:8014/";
            defaultConfig = "https://limitup-api.example/";
        }
    };

    public static ConfigurableItem<String> limitUpExposeH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "涨停揭秘H5地址";
            // Both values end in an empty date= parameter, so the date must be appended directly
            // after the string.
            testConfig = "http://203.0.113.11:8010/investment/raisinglimit?date=";
            defaultConfig = "https://h5wap.example/investment/raisinglimit?date=";
        }
    };
}
