/*
 * Holds one Boolean configurable switch for drawing on the landscape K-line chart, true by default
 * and false in its test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("股票相关配置")
public class StockConfig {
    public static ConfigurableItem<Boolean> isKLineDrawingOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "K线横屏画线开关";
            defaultConfig = true;
            testConfig = false;
        }
    };
}
