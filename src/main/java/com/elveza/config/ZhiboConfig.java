/*
 * Declares four boolean switches and one base-address string as anonymous ConfigurableItem
 * subclasses. They are built when this class is first loaded, and each registers in
 * ConfigurableItem.sItemMap under its own anonymous class name. Every define() here sets a name, a
 * release default and a testConfig value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class ZhiboConfig {
    public static ConfigurableItem<Boolean> isZhiboOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            // The name is also the key the item is stored under, so changing this text leaves
            // values saved under the old text unread.
            name = "是否启用直播功能";
            defaultConfig = true;

            testConfig = false;
        }
    };

    public static ConfigurableItem<String> baseZhiboURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "直播基地址";
            defaultConfig = "https://list.live.example";

            // testConfig is returned only by getTestConfig(); get() never reads it.
            testConfig = "https://list-qas.live.example";
        }
    };

    public static ConfigurableItem<Boolean> isTestEnvironmentOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "直播间是否启用测试环境 (需要重启进程)";
            defaultConfig = false;

            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isShowBanner = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "资讯直播底部banner开关";
            defaultConfig = false;
            testConfig = true;
        }
    };
    public static ConfigurableItem<Boolean> isKeepAliveEnabled = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否对直播进程保活";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
