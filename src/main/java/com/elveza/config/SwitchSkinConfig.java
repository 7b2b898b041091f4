/*
 * Defines two skin-switching flags, one for the app overall and one for content pages. Both are
 * off by default and on in test.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class SwitchSkinConfig {
    public static ConfigurableItem<Boolean> contentPageSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "内页是否可切换皮肤";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isSwitchEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否可切换皮肤";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
