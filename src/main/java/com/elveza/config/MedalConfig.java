/*
 * Declares the medal settings as static ConfigurableItem instances, each filling in a display name
 * and values inside define(). Two items hold AppConfig.Config values for the MD5 text address and
 * the medal info address. md5 and content hold strings, and testInTime is a Boolean flag.
 */
package com.elveza.config;

import com.elveza.android.util.FileUtils;
import com.elveza.config.base.ConfigurableItem;

public class MedalConfig {
    /**
     * Both URL items wrap their address in an AppConfig.Config whose second argument is an empty
     * string, for the default and the test value alike.
     */
    public static ConfigurableItem<AppConfig.Config> configMD5Url = new ConfigurableItem<AppConfig.Config>() {
        @Override
        protected void define() {
            name = "勋章配置md5配置URL";
            defaultConfig =
                    new AppConfig.Config("https://res.example/MedalApi/medalmd5.txt", "");
            testConfig = new AppConfig.Config("http://test.mgr.example/MedalApi/medalmd5.txt", "");
        }
    };

    public static ConfigurableItem<AppConfig.Config> configUrl = new ConfigurableItem<AppConfig.Config>() {
        @Override
        protected void define() {
            name = "勋章配置URL";
            defaultConfig =
                    new AppConfig.Config("https://res.example/MedalApi/medalinfo.txt", "");
            testConfig =
                    new AppConfig.Config("http://test-apil.mgr.example/MedalApi/medalinfo.txt", "");
        }
    };

    /**
     * No testConfig is set here, only the empty-string default.
     */
    public static ConfigurableItem<String> md5 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "勋章MD5";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> content = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "勋章配置";
            // The default is the text FileUtils.readAssetText returns for medal_config.json. It is
            // computed once, when define() runs, not on each read.
            defaultConfig = FileUtils.readAssetText("medal_config.json");
        }
    };

    public static ConfigurableItem<Boolean> testInTime = new ConfigurableItem<Boolean>() {

        @Override
        protected void define() {
            name = "勋章过期测试提示";
            defaultConfig = false;
            testConfig = true;
        }
    };

}
