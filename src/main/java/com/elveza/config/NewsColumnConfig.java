/*
 * Holds one configurable base address for the news columns, stored as host and path without a
 * scheme, with no test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 自选资讯栏目基地址
 */
@ConfigDomain("自选资讯栏目")
public class NewsColumnConfig {

    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "自选资讯栏目基地址";
            defaultConfig = "mscstorage.finance.example/Api";
        }
    };
}
