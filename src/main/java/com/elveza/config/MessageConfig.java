/*
 * Holds one setting, the message list base address, with a default and a separate test value given
 * as host and port.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 消息-私信配置
 */
public class MessageConfig {
    //消息列表-基地址
    public static ConfigurableItem<String> baseURL = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "消息列表基地址";
            defaultConfig = "https://msglst.example";
            testConfig = "203.0.113.14:80";
        }
    };
}
