/*
 * Holds the host used for the similar-K-line feature.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class MarketConfig {

    /**
     * Neither host ends in a slash, so paths appended to it should start with one.
     */
    public static ConfigurableItem<String> XSKXHost = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "相似K线host";
            defaultConfig = "https://quoteapp.example";
            testConfig = "http://203.0.113.13:8880";
        }
    };
}
