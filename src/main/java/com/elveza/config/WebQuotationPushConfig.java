/*
 * Holds the base URL of the web quote push service, with separate test, grey and default endpoints
 * set on one item.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class WebQuotationPushConfig {
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "网站行情推送服务Url";
            testConfig = "http://203.0.113.4/";
            greyConfig = "https://push2gray.example/";
            defaultConfig = "https://push2.example/";
        }
    };
}
