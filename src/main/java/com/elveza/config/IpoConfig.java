package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 新股申购页面地址。
 */
@ConfigDomain("新股")
public class IpoConfig {

    public static ConfigurableItem<String> ipoUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "新股申购页";
            this.defaultConfig = "https://ipo.example/index.html";
        }
    };
}
