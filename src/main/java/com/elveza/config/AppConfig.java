/*
 * Identifies which app build is running and supplies app-wide settings. The package constants feed
 * the isXxxAPP() checks, and each check compares a constant with the context's package name.
 * mainConfigUrl builds the main and backup URLs for the remote config file from the product type
 * and the version name. Other items hold an MD5, an option-simulation switch and the anonymous
 * sync interval, which the singleton's getSyncInterval() also exposes.
 */
package com.elveza.config;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringResUtil;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

public class AppConfig {
    public static final String PACKAGE_EASTMONEY = "com.elveza.android.berlin";
    public static final String PACKAGE_TTJJ = "com.elveza.android.fund";
    public static final String PACKAGE_ZQ = "com.elveza.android.newyork";
    public static final String PACKAGE_RQB = "com.elveza.sec.first";
    public static final String PACKAGE_DOUGU = "com.elveza.sec.second";
    public static final String PACKAGE_CJTT = "com.elveza.android.tokyo";
    public static final String PACKAGE_JIN_NIU = "com.elveza.android.hongkong";
    public static final String PACKAGE_GUBA = "com.elveza.android.gubaproj";
    public static final String PACKAGE_GPAD = "com.elveza.gpad.mocha";

    /**
     * The version name is read once when the class initialises and is reused in every URL that
     * mainConfigUrl builds.
     */
    private static final String VERSION_NAME = AppUtil2.getVersionName();

    /**
     * Pairs a main URL with a backup URL. Both fields are final, so a Config never changes after
     * it is constructed.
     */
    public static class Config implements Serializable {
        public final String main;
        public final String backup;

        public Config(String main, String backup) {
            this.main = main;
            this.backup = backup;
        }
    }

    public static ConfigurableItem<Config> mainConfigUrl = new ConfigurableItem<Config>() {
        @Override
        protected void define() {
            name = "应用程序配置URL";
            // The file name pattern is phone_android_<type>_<version>_main.txt. With the fallback
            // type cfw and version 8.0, this gives phone_android_cfw_8.0_main.txt. The default
            // main and backup URLs differ in host, while the test pair is identical.
            defaultConfig = new Config("https://mobappconfig.securities.example/phone_android_" + getProductType() + "_" + VERSION_NAME + "_main.txt", 
            		"http://mobappconfig.example/phone_android_" + getProductType() + "_" + VERSION_NAME +"_main.txt");
            testConfig = new Config("http://mobappconfigcs.example/phone_android_" + getProductType() + "_" + VERSION_NAME +"_main.txt",
            		"http://mobappconfigcs.example/phone_android_" + getProductType() + "_" + VERSION_NAME +"_main.txt");
        }
    };

    private static String getProductType() {
        // Uses the string resource when StringResUtil can supply it, and otherwise the literal
        // cfw.
        return StringResUtil.getStringOrDefault(R.string.emkey_appconfig_apptype, "cfw");
    }

    public static ConfigurableItem<String> mainConfigMD5 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "应用程序配置MD5";
            defaultConfig = "";
        }
    };

    public static boolean isJinNiuAPP()
    {
        // Calling equals on the constant makes a null package name return false instead of
        // throwing. Every isXxxAPP() check follows this pattern and needs AppContextHolder to
        // return a non-null context.
        if (PACKAGE_JIN_NIU.equals(AppContextHolder.getContext().getPackageName()))
        {
            return true;
        }
        return false;
    }

    public static boolean isZhengQuanAPP() {
        if (PACKAGE_ZQ.equals(AppContextHolder.getContext().getPackageName())) {
            return true;
        }
        return false;
    }

    public static boolean isEastmoneyAPP() {
        if (PACKAGE_EASTMONEY.equals(AppContextHolder.getContext().getPackageName())) {
            return true;
        }
        return false;
    }

    public static boolean isRongQuanAPP() {
        if (PACKAGE_RQB.equals(AppContextHolder.getContext().getPackageName())) {
            return true;
        }
        return false;
    }

    public static boolean isDouGuAPP() {
        if (PACKAGE_DOUGU.equals(AppContextHolder.getContext().getPackageName())) {
            return true;
        }
        return false;
    }

    public static ConfigurableItem<Boolean> isOptionSimulationMode = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "打开期权仿真包模式（使主包运行于期权仿真模式）";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static boolean isOptionSimulationAPP() {
        return isOptionSimulationMode.get();
    }

    /**
     * 未登录用户自选股与服务端的同步间隔（毫秒）
     */
    public static ConfigurableItem<Long> anonymousSelfStockSyncInterval = new ConfigurableItem<Long>() {
        @Override
        protected void define() {
            name = "未登录用户自选股同步间隔（毫秒）";
            // 5 * 60 * 1000 gives 300000 ms, or five minutes, and the test value of 60000 ms is
            // one minute.
            defaultConfig = 5 * 60 * 1000L;
            testConfig = 60 * 1000L;
        }
    };

    /**
     * The singleton is created eagerly, and getSyncInterval() reads the static item on each call
     * rather than caching it.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public long getSyncInterval() {
        return anonymousSelfStockSyncInterval.get();
    }
}
