/*
 * Holds a single setting, the stock-picking result endpoint, with separate default and test URLs.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class StkPickConfig {
    public static ConfigurableItem<String> stkPickAnswer = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "选股结果";
            defaultConfig = "https://datasearch.finance.example/xuanguMore";
            testConfig = "http://203.0.113.2:8088/xuanguMore";
        }
    };
}
