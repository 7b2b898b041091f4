package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class IPv6Config {

    /**
     * 启动页是否显示支持 IPv6 的标记；由服务端配置更新
     */
    public static ConfigurableItem<Boolean> showIPv6SignOnStartup = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "启动页显示IPv6标记";
            defaultConfig = false;
            testConfig = false;
        }
    };
}
