/*
 * Holds a 15-second timeout constant and a switch named after it that is off by default and on
 * under the test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class TradeTimeoutConfig {
    public final static int TIMEOUT_S = 15;//x秒超时
    public static ConfigurableItem<Boolean> is15STimeout = new ConfigurableItem<Boolean>() {

        @Override
        protected void define() {
            name = "15超时设置";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
