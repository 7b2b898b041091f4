/*
 * Configures the virtual view feature: an enable switch, the bundle refresh interval, an SD-card
 * template switch, and switchTestEnv. The change listener on switchTestEnv moves a group of
 * RnConfig and HomeConfig settings between their default and test values in one step.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigChangeListener;
import com.elveza.config.base.ConfigurableItem;

public class VirtualViewConfig {
    public static ConfigurableItem<Boolean> virtualViewEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否开启virtual view";
            defaultConfig = true;
            greyConfig = true;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Integer> bundleRefreshTime = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "bundle刷新时间,单位毫秒";
            // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, for both default and grey; the test
            // value is 0 ms.
            defaultConfig = 24 * 60 * 60 * 1000;
            greyConfig = 24 * 60 * 60 * 1000;
            testConfig = 0;
        }
    };


    public static ConfigurableItem<Boolean> switchTestEnv = new ConfigurableItem<Boolean>(){
        @Override
        protected void define() {
            name = "virtual-view测试环境一键切换";
            defaultConfig = false;
            testConfig = true;
            // The listener compares its second argument with this item's default (false). On a
            // match, all five dependent items are set back to their own defaults and persisted as
            // defaults; otherwise they take their test values and are persisted as current. Values
            // are updated in a first pass and persisted in a second, so all five are set before
            // any persist call runs.
            setOnConfigChangedListener(new ConfigChangeListener<Boolean>() {
                @Override
                public void onConfigChanged(Boolean aBoolean, Boolean aBoolean2) {
                    if (aBoolean2 == switchTestEnv.getDefaultConfig()) {
                        bundleRefreshTime.update(bundleRefreshTime.getDefaultConfig());
                        RnConfig.rnConfigUrl.update(RnConfig.rnConfigUrl.getDefaultConfig());
                        RnConfig.rnUpgradeConfigUrl.update(RnConfig.rnUpgradeConfigUrl.getDefaultConfig());
                        HomeConfig.flowEndpoint.update(HomeConfig.flowEndpoint.getDefaultConfig());
                        HomeConfig.dynamicSwitch.update(HomeConfig.dynamicSwitch.getDefaultConfig());

                        bundleRefreshTime.persistDefaultConfig();
                        RnConfig.rnConfigUrl.persistDefaultConfig();
                        RnConfig.rnUpgradeConfigUrl.persistDefaultConfig();
                        HomeConfig.flowEndpoint.persistDefaultConfig();
                        HomeConfig.dynamicSwitch.persistDefaultConfig();
                    } else {
                        bundleRefreshTime.update(bundleRefreshTime.getTestConfig());
                        RnConfig.rnConfigUrl.update(RnConfig.rnConfigUrl.getTestConfig());
                        RnConfig.rnUpgradeConfigUrl.update(RnConfig.rnUpgradeConfigUrl.getTestConfig());
                        HomeConfig.flowEndpoint.update(HomeConfig.flowEndpoint.getTestConfig());
                        // dynamicSwitch is the only item that takes its grey value rather than its
                        // test value in this branch.
                        HomeConfig.dynamicSwitch.update(HomeConfig.dynamicSwitch.getGreyConfig());

                        bundleRefreshTime.persistCurrentConfig();
                        RnConfig.rnConfigUrl.persistCurrentConfig();
                        RnConfig.rnUpgradeConfigUrl.persistCurrentConfig();
                        HomeConfig.flowEndpoint.persistCurrentConfig();
                        HomeConfig.dynamicSwitch.persistCurrentConfig();
                    }

                }
            });
        }
    };

    /**
     * Per its name, templates load from a per-package cache directory on the SD card when on; off
     * by default and on under the test value.
     */
    public static ConfigurableItem<Boolean> loadTemplateFromSDcard = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否从SD卡加载模板,加载目录/sdcard/Android/data/packageName/cache/bundleId";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
