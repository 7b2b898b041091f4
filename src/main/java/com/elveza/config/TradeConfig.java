/*
 * Holds one configurable item whose value pairs an address with an enable flag; the default points
 * at the trading H5 address with the flag false.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

@ConfigDomain("交易H5配置")
public class TradeConfig {
    public static ConfigurableItem<Config> tradeTestUrl = new ConfigurableItem<Config>() {
        @Override
        protected void define() {
            name = "交易测试地址";
            defaultConfig = new Config("https://jyapp.finance.example/", false);
        }
    };

    /**
     * Immutable value carried by that item; enable is a boxed Boolean, so it can also hold null.
     */
    public static class Config implements Serializable {
        public final String address;
        public final Boolean enable;

        public Config(String address, Boolean enable) {
            this.address = address;
            this.enable = enable;
        }
    }
}
