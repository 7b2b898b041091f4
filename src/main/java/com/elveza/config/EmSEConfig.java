package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 安卓设备唯一码SDK开关：由公共配置 emse_switch 下发，"1" 为开启。
 */
public class EmSEConfig {

    public static ConfigurableItem<Boolean> isEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "设备唯一码SDK开启";
            defaultConfig = false;
            testConfig = false;
        }
    };
}
