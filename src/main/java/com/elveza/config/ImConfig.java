package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * IM（私信/股吧消息）的环境配置。
 */
public class ImConfig {

    //IM SDK 是否连接测试环境
    public static ConfigurableItem<Boolean> isTest = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "IM使用测试环境";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
