package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 今日必看页的两个 H5 标签页地址(今日必看、财经日历), 由统一配置下发, 默认指向本机
 */
public class JRBKConfig {

    public static ConfigurableItem<String> JRBKURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "今日必看页面地址";
            defaultConfig = "http://localhost/jrbk/index.html";
            testConfig = "http://localhost/jrbk/index.html";
        }
    };

    public static ConfigurableItem<String> CJRLURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财经日历页面地址";
            defaultConfig = "http://localhost/cjrl/index.html";
            testConfig = "http://localhost/cjrl/index.html";
        }
    };
}
