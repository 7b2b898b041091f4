package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 板块简介接口地址(由统一配置下发, 默认指向本机); 板块代码作为 code 参数接在其后
 */
public class BKDetailConfig {

    public static ConfigurableItem<String> introUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "板块简介接口地址";
            defaultConfig = "http://localhost/bkintro";
            testConfig = "http://localhost/bkintro";
        }
    };

    /**
     * 板块成份股入选理由接口地址; 板块代码作为 code 参数接在其后
     */
    public static ConfigurableItem<String> stockIntroUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "板块成份股入选理由接口地址";
            defaultConfig = "http://localhost/bkstockintro";
            testConfig = "http://localhost/bkstockintro";
        }
    };
}
