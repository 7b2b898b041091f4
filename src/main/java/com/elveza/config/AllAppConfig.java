/*
 * Collects the JSON configuration text the app ships with. The default of each item is the text of
 * a bundled asset file, read through FileUtils.readAssetText inside define(). The exception is
 * adConfig, which starts empty. Only meConfig and commonConfig also set a test value, and both
 * copy their default text into it.
 */
package com.elveza.config;

import com.elveza.android.util.FileUtils;
import com.elveza.config.base.ConfigurableItem;

public class AllAppConfig {

    public static ConfigurableItem<String> allAppConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的总配置";
            // The file name passed here must match an asset bundled with the app.
            defaultConfig = FileUtils.readAssetText("main_config.json");
        }
    };

    public static ConfigurableItem<String> indexConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的Index配置";
            defaultConfig = FileUtils.readAssetText("index_config.json");
        }
    };

    public static ConfigurableItem<String> adConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的Ad配置";
            // No asset backs this item, so its default is empty text rather than JSON, and any
            // code that parses it must allow for that.
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> meConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的Me配置";
            defaultConfig = FileUtils.readAssetText("me_config.json");
            // The test value is the same asset text as the default, so both configurations hold
            // identical JSON.
            testConfig = defaultConfig;
        }
    };

    public static ConfigurableItem<String> commonConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Config的Common配置";
            defaultConfig = FileUtils.readAssetText("common_config.json");
            testConfig = defaultConfig;
        }
    };

    public static ConfigurableItem<String> pushSettingConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "推送设置配置";
            defaultConfig = FileUtils.readAssetText("push_setting_config.json");
        }
    };

    public static ConfigurableItem<String> newInstallGuideStockConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新安装用户引导页股票配置";
            defaultConfig = FileUtils.readAssetText("new_install_guide_stock_config.json");
        }
    };

}
