/*
 * Selects which trade configuration server line the app uses and exposes the resulting URLs as two
 * TradeConfigurableItem instances. getConfigIndex() maps the build to an index into six parallel
 * arrays: descriptions, plus primary and backup URLs for the global and home config files. Each
 * item's define() reads that index once to pick its default and backup URL, while its grey and
 * test URLs are fixed at the debug and test entries. getURLDesc() reports the chosen line's
 * description using the same index.
 */
package com.elveza.config;

import android.content.Context;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

public class TradeGlobalConfig {

    /**
     * Index constants into DESC and the URL arrays below; every array has six entries in this
     * order, so adding a line means extending all of them together.
     */
    private static int INDEX_CONFIG_DEBUG = 0;             //DEBUG环境，内测暗号 0
    private static int INDEX_CONFIG_BUILTIN_TESTING = 1;   //交易百人测试线路 1
    private static int INDEX_CONFIG_EASTMONEY = 2;         //正式线路 2
    private static int INDEX_CONFIG_CJTT = 3;              // 财经头条 3
    private static int INDEX_CONFIG_GUBA = 4;              //股吧 4
    private static int INDEX_CONFIG_TEST = 5;              //测试线路 5

    /**
     * Debuggable builds always get the debug line; otherwise the package name picks the line. An
     * unrecognised package, or any exception while reading the context such as a null context,
     * falls back to the main production index 2.
     */
    private static int getConfigIndex(){
        if (AppUtil2.isDebuggable())
            return INDEX_CONFIG_DEBUG;
        try {
            Context context = AppContextHolder.getContext();
            String packageName = context.getPackageName();
            if (packageName.equals("com.elveza.android.berlin")) {
                return INDEX_CONFIG_EASTMONEY;
            } else if (packageName.equals("com.elveza.android.gubaproj")) {
                return INDEX_CONFIG_GUBA;
            } else if (packageName.equals("com.elveza.android.tokyo")) {
                return INDEX_CONFIG_CJTT;
            }
        } catch (Exception e) {
        }
        return INDEX_CONFIG_EASTMONEY;
    }

    public static final String[] DESC = {"DEBUG/内测", "交易百人测试线路", "主站：正式线路", "财经头条：万国备用线路", "股吧：全核心灰度线路", "测试线路"};

    /**
     * The primary and backup arrays share entries 0, 1 and 5 and differ only by host for indices 2
     * to 4, so only those production lines get a distinct backup host.
     */
    public static final String[] GLOBAL_CONFIG_URL = {"http://203.0.113.3:8090/yzcfg/android/v9.1/trade_global_config_android.txt",
            "http://testapplet.example:7206/peizhi/androidkaifa/trade_global_config_android.txt",
            "https://nhtradecfg.trade.example/curcfg/18/android/v9.1/trade_global_config_android.txt",
            "https://nhtradecfg.trade.example/curcfg/18/hd/android/v9.1/trade_global_config_android.txt",
            "https://nhtradecfg.trade.example/curcfg/18/apphd/android/v9.1/trade_global_config_android.txt",
            "http://10.10.82.94/peizhi/android9.1/trade_global_config_android.txt"};

    public static final String[] GLOBAL_CONFIG_URL_BACKUP = {"http://203.0.113.3:8090/yzcfg/android/v9.1/trade_global_config_android.txt",
            "http://testapplet.example:7206/peizhi/androidkaifa/trade_global_config_android.txt",
            "https://sztradecfg.trade.example/curcfg/18/android/v9.1/trade_global_config_android.txt",
            "https://sztradecfg.trade.example/curcfg/18/hd/android/v9.1/trade_global_config_android.txt",
            "https://sztradecfg.trade.example/curcfg/18/apphd/android/v9.1/trade_global_config_android.txt",
            "http://10.10.82.94/peizhi/android9.1/trade_global_config_android.txt"};

    public static final String[] HOME_CONFIG_URL = {"http://203.0.113.3:8090/yzcfg/android/v9.1/trade_page_config_android.txt",
            "http://testapplet.example:7206/peizhi/androidkaifa/trade_page_config_android.txt",
            "https://nhtradecfg.trade.example/curcfg/18/android/v9.1/trade_page_config_android.txt",
            "https://nhtradecfg.trade.example/curcfg/18/hd/android/v9.1/trade_page_config_android.txt",
            "https://nhtradecfg.trade.example/curcfg/18/apphd/android/v9.1/trade_page_config_android.txt",
            "http://10.10.82.94/peizhi/android9.1/trade_page_config_android.txt"};

    public static final String[] HOME_CONFIG_URL_BACKUP = {"http://203.0.113.3:8090/yzcfg/android/v9.1/trade_page_config_android.txt",
            "http://testapplet.example:7206/peizhi/androidkaifa/trade_page_config_android.txt",
            "https://sztradecfg.trade.example/curcfg/18/android/v9.1/trade_page_config_android.txt",
            "https://sztradecfg.trade.example/curcfg/18/hd/android/v9.1/trade_page_config_android.txt",
            "https://sztradecfg.trade.example/curcfg/18/apphd/android/v9.1/trade_page_config_android.txt",
            "http://10.10.82.94/peizhi/android9.1/trade_page_config_android.txt"};

    public static TradeConfigurableItem<String> globalConfig = new TradeConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易全局配置";
            // Example: a release build whose package maps to index 4 gets GLOBAL_CONFIG_URL[4] as
            // default and GLOBAL_CONFIG_URL_BACKUP[4] as backup, while grey and test stay at
            // entries 0 and 5 whatever the build.
            int index = getConfigIndex();
            defaultConfig = GLOBAL_CONFIG_URL[index];
            defaultConfigBackup = GLOBAL_CONFIG_URL_BACKUP[index];
            greyConfig = GLOBAL_CONFIG_URL[INDEX_CONFIG_DEBUG];
            testConfig = GLOBAL_CONFIG_URL[INDEX_CONFIG_TEST];
        }
    };

    public static TradeConfigurableItem<String> homeConfig = new TradeConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易首页配置";
            int index = getConfigIndex();
            defaultConfig = HOME_CONFIG_URL[index];
            defaultConfigBackup = HOME_CONFIG_URL_BACKUP[index];
            greyConfig = HOME_CONFIG_URL[INDEX_CONFIG_DEBUG];
            testConfig = HOME_CONFIG_URL[INDEX_CONFIG_TEST];
        }
    };

    /**
     * 可配置项扩展类，增加备份对应值
     */
    public abstract static class TradeConfigurableItem<T extends Serializable> extends ConfigurableItem<T> {
        protected T defaultConfigBackup;

        /**
         * Returns the backup value assigned in define(); it is null for any subclass whose
         * define() never assigns it.
         */
        public T getDefaultConfigBackup() {
            return defaultConfigBackup;
        }
    }

    private final static String version = "v9.1";

    /**
     * Starts from "Error" so that any Throwable still yields a string, including one from
     * isDebuggable(), which runs outside getConfigIndex's own try block. Normally returns
     * DESC[index], for example DESC[0] for a debuggable build.
     */
    public static String getURLDesc() {
        String desc = "Error";
        try {
            desc = DESC[getConfigIndex()];
        } catch (Throwable e) {
        }
        return desc;
    }
}
