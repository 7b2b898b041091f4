/*
 * Holds the single fund-trading address setting, whose define() supplies a name and a default
 * value but no test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class FoundTradeConfig {
    /**
     * 基金交易网址
     */
    public static ConfigurableItem<String> tradeURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "基金交易网址";
            defaultConfig = "http://trade.fund-trade.example?first=true";
        }
    };
}
