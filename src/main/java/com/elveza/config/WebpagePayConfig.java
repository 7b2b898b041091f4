/*
 * Holds two web payment page URLs, one for paid online services and one general default, each set
 * only as a default value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 网页支付地址
 */
public class WebpagePayConfig {

    public static ConfigurableItem<String> onlineUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "线上（收费服务）";
            defaultConfig = "https://account.example/payment/exchangelist/";
        }
    };

    /**
     * Like onlineUrl, this item sets no test or grey value.
     */
    public static ConfigurableItem<String> defaultUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "默认";
            defaultConfig = "https://account.example/payment/list/";
        }
    };

}
