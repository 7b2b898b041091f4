package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 大盘异动接口的基地址(以 / 结尾, 接口路径接在其后), 由统一配置下发, 默认指向本机
 */
public class FluctuationConfig {

    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大盘异动接口地址";
            defaultConfig = "http://localhost/";
            testConfig = "http://localhost/";
        }
    };
}
