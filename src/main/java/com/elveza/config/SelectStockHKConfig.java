/*
 * Holds the Hong Kong stock-selection base URL and getHkUrl, which appends a path to it.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class SelectStockHKConfig {

    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "选股港股列表地址";
            super.testConfig = "http://203.0.113.3:8024/";
            super.defaultConfig = "https://middleware.example/";
        }
    };


    public static String getHkUrl(String path) {
        return baseUrl.get() + path;
    }
}
