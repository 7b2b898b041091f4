/*
 * A single configurable item giving the NEEQ market URL prefix; it defines only a default, with no
 * test or grey value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 三板配置项
 */
public class SanBanConfig {

    /**
     * 配置项：三板地址前缀
     */
    public static ConfigurableItem<String> prefixURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "三板|股转类";
            super.defaultConfig = "http://softf9.example/NEEQ/market/";
        }
    };

}
