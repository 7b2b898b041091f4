/*
 * Holds one configurable base URL for virtual trading with both a default and a test value, each
 * given with its scheme.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("虚拟交易")
public class VirtualTradeConfig {
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "虚拟交易的基地址";
            defaultConfig = "http://moni.finance.example";
            testConfig = "http://203.0.113.93:8080";
        }
    };
}
