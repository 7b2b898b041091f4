/*
 * Defines the Hong Kong/US trade configuration endpoints as three TradeConfigurableItem instances,
 * reusing the backup-aware item type from TradeGlobalConfig. Unlike the items there, the URLs are
 * fixed strings rather than picked by build index, so every build gets the same default, backup,
 * grey and test values. Each default and backup pair differs only in host. On each server the
 * three items point into the same directory: at the global config, its md5 file and the home page
 * config.
 */
package com.elveza.config;

public class TradeHkUsaGlobalConfig {
    public static TradeGlobalConfig.TradeConfigurableItem<String> globalHkUsaConfig = new TradeGlobalConfig.TradeConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易全局配置(港美)";
            defaultConfig = "https://nhtradecfg.example/curcfg_hk/android/v8.6/trade_global_config_android.txt";
            defaultConfigBackup = "https://sztradecfg.example/curcfg_hk/android/v8.6/trade_global_config_android.txt";
            greyConfig = "http://203.0.113.3:8090/hkyzcfg/yzcfgzsx/android/v8.6/trade_global_config_android.txt";
            testConfig = "http://10.10.81.121/peizhi/androidHK8.6/trade_global_config_android.txt";
        }
    };

    /**
     * Uses the same four-value layout as globalHkUsaConfig, pointing at the md5 text file kept
     * beside it on each server.
     */
    public static TradeGlobalConfig.TradeConfigurableItem<String> globalHkUsaMd5Config = new TradeGlobalConfig.TradeConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易全局配置md5(港美)";
            defaultConfig = "https://nhtradecfg.example/curcfg_hk/android/v8.6/global_page_android_md5.txt";
            defaultConfigBackup = "https://sztradecfg.example/curcfg_hk/android/v8.6/global_page_android_md5.txt";
            greyConfig = "http://203.0.113.3:8090/hkyzcfg/yzcfgzsx/android/v8.6/global_page_android_md5.txt";
            testConfig = "http://10.10.81.121/peizhi/androidHK8.6/global_page_android_md5.txt";
        }
    };

    public static TradeGlobalConfig.TradeConfigurableItem<String> homeHkUsaConfig = new TradeGlobalConfig.TradeConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易首页配置(港美)";
            defaultConfig = "https://nhtradecfg.example/curcfg_hk/android/v8.6/trade_page_config_android.txt";
            defaultConfigBackup = "https://sztradecfg.example/curcfg_hk/android/v8.6/trade_page_config_android.txt";
            greyConfig = "http://203.0.113.3:8090/hkyzcfg/yzcfgzsx/android/v8.6/trade_page_config_android.txt";
            testConfig = "http://10.10.81.121/peizhi/androidHK8.6/trade_page_config_android.txt";
        }
    };
}
