/*
 * Declares two settings, a boolean switch that defaults to false and a host string. Each is an
 * anonymous ConfigurableItem whose define() sets its name, its default and, for the switch, a test
 * value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class YDTXConfig {
    public static ConfigurableItem<Boolean> isOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "异动提醒是否打开";
            defaultConfig = false;

            testConfig = true;
        }
    };


    public static ConfigurableItem<String> host = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "异动提醒接口地址";
            defaultConfig = "http://203.0.113.10:8008";
        }
    };

}
