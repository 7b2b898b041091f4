/*
 * Configures two links for the wealth-management app: a default web page address and a download
 * link for the app that records downloads. Each is a ConfigurableItem with only a name and a
 * default; neither defines a test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 描述：理财应用配置类
 */
public class TTJJConfig {
    public static ConfigurableItem<String> webURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "默认web地址";
            defaultConfig = "http://js1.finance.example/tg.aspx?ID=2362";
        }
    };

    /**
     * 理财应用计数下载链接
     */
    public static ConfigurableItem<String> appUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "示例理财计数下载链接";
            // The default is a redirect page whose url query parameter carries a second,
            // percent-encoded address. Keep that encoding intact when editing it.
            defaultConfig = "http://marketing.finance.example/html/transfer/html/go_fund.html?url=https%3A%2F%2Facttg.finance.example%2Fpub%2Fxxlout_fundapp_random_0000802a";
        }
    };
}
