/*
 * Holds the hot patch entry address as one configurable item; define() gives a label and a
 * default, with no separate test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 获取热补丁信息的请求入口地址配置
 */
@ConfigDomain("热补丁配置")
public class HotPatchConfig {
    public static ConfigurableItem<String> hotPatchURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "补丁入口地址";
            defaultConfig = "http://cdn.mobappconfig.finance.example";
        }
    };
}
