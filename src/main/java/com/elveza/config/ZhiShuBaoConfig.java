/*
 * Declares one string setting holding a URL, as an anonymous ConfigurableItem whose define() gives
 * only a name and a default, with no test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class ZhiShuBaoConfig {
    public static ConfigurableItem<String> zhiShuBaoUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "指数宝推广URL";
            defaultConfig = "https://promo.example/2016/dcapp/app.html#FCODE=";
        }
    };
}
