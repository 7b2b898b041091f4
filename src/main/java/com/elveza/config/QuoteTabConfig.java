/*
 * Holds a single ConfigurableItem for the quote tab's test H5 page, defined with a default value
 * only.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 行情tab配置模块
 */
public class QuoteTabConfig {

    public static ConfigurableItem<String> h5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "行情签测试H5地址";
            defaultConfig = "https://portal.example";
        }
    };
}
