/*
 * Holds the React Native configurable items: endpoint URLs, the upgrade-config payload, an
 * environment tag and web-view switches, each set in its define() override. Three URLs are built
 * from MiddlewareConfig.baseUrl. getRNDisasterRecoveryUrl joins the disaster-recovery prefix, app
 * type, shortened app version and an RN id into one file URL.
 */
package com.elveza.config;

import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.AppUtil2;
import com.elveza.config.base.ConfigurableItem;

public class RnConfig {
    /**
     * 容灾降级 单个config配置地址
     */
    public static ConfigurableItem<String> rnDisasterRecoveryUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "Rn容灾降级单个config配置地址";
            super.defaultConfig = "https://swdlcdn.example/rnapiguard/";
            super.testConfig = "http://203.0.113.2:8009/rnapiguard/";
        }
    };

    /**
     * 获取单个config配置地址
     */
    public static ConfigurableItem<String> rnConfigUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "Rn单个config配置地址";
            // The concatenation captures MiddlewareConfig.baseUrl.get() when define() runs, so the
            // default and grey addresses share that base and differ only in the path suffix.
            super.defaultConfig = MiddlewareConfig.baseUrl.get() + "/api/User/HybridConfig";
            super.greyConfig = MiddlewareConfig.baseUrl.get() + "/api/User/HybridConfigPre";
            super.testConfig = "http://10.10.86.220/api/baselines/testing/manifest";
        }
    };
    /**
     * RN 灰度升级包config配置url
     */
    public static ConfigurableItem<String> rnUpgradeConfigUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "RN灰度升级配置url";
            super.defaultConfig = MiddlewareConfig.baseUrl.get() + "/api/User/RNUpgrade";
            super.testConfig = "http://203.0.113.3:8024/api/User/RNUpgrade";
        }
    };

    /**
     * JSON payload reporting no upgrade and an empty id list. It sits above rnUpgradeConfigInfo
     * because static fields are initialised in text order, so it already holds its value when that
     * item is built.
     */
    public static String DEFAULT_EMPTY_CONFIG = "{\"CanUpgrade\":false,\"RNIdList\":[]}";
    public static ConfigurableItem<String> rnUpgradeConfigInfo = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "RN的灰度升级配置信息";
            super.defaultConfig = DEFAULT_EMPTY_CONFIG;
        }
    };

    /**
     * 投顾Rn开关
     */
    public static ConfigurableItem<Boolean> rnInvestmentAdviserSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            super.name = "投顾Rn开关";
            super.defaultConfig = false;
            super.testConfig = true;
        }
    };

    /**
     * 包下载监听开关
     */
    public static ConfigurableItem<Boolean> trackEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            super.name = "包下载监听开关";
            super.defaultConfig = true;
            super.testConfig = false;
        }
    };

    /**
     * Rn当前环境状态
     */
    public static ConfigurableItem<String> env = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "rn当前环境状态";
            // One environment tag per value slot: prod as the default, test for the test value and
            // stage for grey.
            super.defaultConfig = "prod";
            super.testConfig = "test";
            super.greyConfig = "stage";
        }
    };

    /**
     * emma跳过ab test开关
     */
    public static ConfigurableItem<Boolean> enableEmma = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            super.name = "emma跳过ABtest";
            super.testConfig = true;
            super.defaultConfig = false;
        }
    };

    /**
     * emma debug模式
     */
    public static ConfigurableItem<Boolean> enableEmmaDebug = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            super.name = "emma debug 模式";
            super.testConfig = true;
            super.defaultConfig = false;
        }
    };

    /**
     * emma 是否强制使用x5
     */
    public static ConfigurableItem<Boolean> forceUseX5WebView = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            super.name = "emma 是否强制使用X5";
            super.testConfig = true;
            super.defaultConfig = false;
        }
    };

    /**
     * emma 是否启动时候下载X5
     */
    public static ConfigurableItem<Boolean> enableDownloadX5OnCreateApplication = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            super.name = "emma 是否启动时候下载X5";
            super.testConfig = true;
            super.defaultConfig = false;
        }
    };

    /**
     * emma 是否强制使用系统webview
     */
    public static ConfigurableItem<Boolean> enableForceSystemWebView = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            // Unlike the other emma switches, this one defaults to true and is off only in the
            // test value.
            super.name = "emma 强制系统webview";
            super.testConfig = false;
            super.defaultConfig = true;
        }
    };

    /**
     * Builds prefix + "android_" + app type + "_" + shortened version + "_" + rnId + ".txt". For
     * version "9.12.1", app type cfw and id "quote", it yields prefix +
     * "android_cfw_9.1_quote.txt".
     */
    public static String getRNDisasterRecoveryUrl(String rnId) {
        String VERSION = AppUtil2.getVersionName();
        // 版本号截取到第一个小数点后一位
        int index = VERSION.indexOf(".") + 2;
        // index keeps one character past the first dot, so "9.12.1" gives index 3 and "9.1". With
        // no dot, indexOf returns -1 and index is 1, so "10" becomes "1". This check stops
        // substring from running past the end: for "9." the index 3 exceeds length 2 and the
        // version stays whole, and an empty version is also left unchanged.
        if (index <= VERSION.length()) {
            VERSION = VERSION.substring(0, index);
        }
        // The app type comes from a string resource, with "cfw" passed to getStringOrDefault as
        // the fallback.
        return rnDisasterRecoveryUrl.get() + "android_" + StringResUtil.getStringOrDefault(R.string.emkey_appconfig_apptype, "cfw") + "_" + VERSION + "_" + rnId + ".txt";
    }
}
