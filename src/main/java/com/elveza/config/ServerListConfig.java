/*
 * Declares static ConfigurableItem fields for the server list, file sum, quote-remark text, quote
 * template, static config and code-list data. Each gives a production default, and most also give
 * a test value. isGraySwitcher takes its default from the running app's package name. It decides
 * which URL item each getReal...URL helper returns, and which bundled asset the quote-template,
 * static-config and server-list data items read. The local-data items read an asset, decompress it
 * with ByteCodec and keep the string or parsed IniData as their default. They set no test value.
 */
package com.elveza.config;

import com.elveza.android.data.IniData;
import com.elveza.android.data.ByteCodec;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.base.ConfigurableItem;

public class ServerListConfig {

    /**
     * 是否启用灰度发布的总开关
     */
    public static ConfigurableItem<Boolean> isGraySwitcher = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否使用灰度服务器发布";
            defaultConfig = getDefaultConfig4Gray();
            // The test value is always the inverse of the package-based default, so an app that
            // uses gray lists by default gets the normal ones under the test value, and the other
            // way round.
            testConfig = !getDefaultConfig4Gray();
        }
    };

    /**
     * Both bases are compile-time constants and differ only in scheme: production defaults use
     * HTTPS and test values use HTTP.
     */
    private final static String DEFAULT_URL = "https://cdn.example";
    private final static String TEST_URL = "http://cdn.example";

    /**
     * Picks the gray default from the application package name. Three of the four checked packages
     * return true and one returns false. Any other package, or any exception such as a null
     * context, falls back to false.
     */
    private static boolean getDefaultConfig4Gray() {
        try {
            String packname = AppContextHolder.getContext().getPackageName();
            //Berlin不使用灰度发布
            if (packname.equals("com.elveza.android.berlin")) {
                return false;
            }
            if (packname.equals("com.elveza.android.gubaproj")) {
                return true;
            }
            //Tokyo使用灰度发布
            if (packname.equals("com.elveza.android.tokyo")) {
                return true;
            }
            if (packname.equals("com.elveza.sec.second")) { //默认为灰度
                return true;
            }
        } catch (Exception e) {
            //Default: Non-gray
        }
        //Other Apps: Non-gray
        return false;
    }

    /**
     * 服务器配置URL
     */
    public static ConfigurableItem<String> serverListURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "服务器配置URL";
            // The gray counterpart of this item is serverListGrayURL, and getRealServerListURL
            // chooses between them.
            defaultConfig = DEFAULT_URL + "/sj/android/serverlist6.dat";
            testConfig = TEST_URL + "/sj/android/mobile_test/serverlist6_test.dat";
        }
    };

    /**
     * 服务器灰度配置URL
     */
    public static ConfigurableItem<String> serverListGrayURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "灰度服务器配置URL";
            defaultConfig = DEFAULT_URL + "/sj/android/serverlist6_gray.dat";
            // Unlike the other test values, this one is not built on TEST_URL but names a separate
            // host.
            testConfig = "http://configtest.example/WebFiles/0/mobileserverconfigtest/serverlist6_gray.dat";
        }
    };

    /**
     * fileSum正式地址
     */
    public static ConfigurableItem<String> fileSumURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "fileSum正式地址";
            defaultConfig = DEFAULT_URL + "/sj/android/FileSum.dat";
            testConfig = TEST_URL + "/sj/android/mobile_test/FileSum.dat";
        }
    };
    /**
     * fileSum灰度地址
     */
    public static ConfigurableItem<String> fileSumGrayURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "fileSum灰度地址";
            defaultConfig = DEFAULT_URL + "/sj/android/FileSumGray.dat";
            testConfig = TEST_URL + "/sj/android/mobile_test/FileSumGray.dat";
        }
    };
    /**
     * 盘口备注文字获取地址
     */
    public static ConfigurableItem<String> phoneQuoteRemarkURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "盘口备注文字获取地址";
            defaultConfig = DEFAULT_URL + "/sj/android/PhoneQuoteRemarkUrlEdition.dat";
            testConfig = TEST_URL + "/sj/android/mobile_test/PhoneQuoteRemarkUrlEdition.dat";
        }
    };
    /**
     * 动态盘口模版正式地址
     */
    public static ConfigurableItem<String> defaultItemPriceURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "动态盘口模版正式地址";
            defaultConfig = DEFAULT_URL + "/sj/android/defaultitemprice.dat";
            testConfig = TEST_URL + "/sj/android/mobile_test/defaultitemprice.dat";
        }
    };
    /**
     * 动态盘口模版灰度地址
     */
    public static ConfigurableItem<String> defaultItemPriceGrayURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "动态盘口模版灰度地址";
            defaultConfig = DEFAULT_URL + "/sj/android/defaultitemprice_gray.dat";
            testConfig = TEST_URL + "/sj/android/mobile_test/defaultitemprice_gray.dat";
        }
    };

    /**
     * 动态盘口模版内容（本地文件中的JSON字符串）
     */
    public static ConfigurableItem<String> localDefaultItemPriceData = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "动态盘口模版内容(JsonString)";
            // The asset is chosen by reading isGraySwitcher while this item is defined, so the
            // gray asset is used when the switch is on.
            defaultConfig = ByteCodec.decompressToString(FileUtils.readAssetBytes(
                    isGraySwitcher.get() ? "defaultitemprice_gray.dat" : "defaultitemprice.dat"));
        }
    };

    /**
     * 灰度服务器的版本时间戳
     */
    public static ConfigurableItem<Long> grayServerVersionTimeStamp = new ConfigurableItem<Long>() {
        @Override
        protected void define() {
            name = "灰度服务器版本时间戳";
            defaultConfig = 1509071500L;
            testConfig = 0L;
        }
    };

    /**
     * 灰度服务器的配置文件内容
     */
    public static ConfigurableItem<IniData> serverListIniData_gray = new ConfigurableItem<IniData>() {
        @Override
        protected void define() {
            name = "灰度服务器配置内容";
            // Reads and decompresses the gray list asset whatever isGraySwitcher says.
            // serverListIniData reuses this item's value when the switch is on.
            defaultConfig = IniData.fromString(ByteCodec.decompressToString(FileUtils.readAssetBytes("serverlist6_gray.dat")));
        }
    };

    /**
     * 服务器配置内容
     */
    public static ConfigurableItem<IniData> serverListIniData = new ConfigurableItem<IniData>() {
        @Override
        protected void define() {
            name = "服务器配置内容";
            // When the switch is on, the default is the value serverListIniData_gray returns and
            // serverlist6.dat is not read; otherwise serverlist6.dat is decompressed and parsed.
            // Keep this item below isGraySwitcher and serverListIniData_gray: static fields are
            // assigned in textual order, so a field declared later is still null while earlier
            // initializers run.
            defaultConfig = isGraySwitcher.get() ? serverListIniData_gray.get() : IniData.fromString(ByteCodec.decompressToString(FileUtils.readAssetBytes("serverlist6.dat")));
        }
    };

    /**
     * 静态通用配置正式地址
     */
    public static ConfigurableItem<String> staticConfigURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "静态通用配置正式地址";
            defaultConfig = DEFAULT_URL + "/sj/android/staticconfig.dat";
            testConfig = TEST_URL + "/sj/android/mobile_test/staticconfig.dat";
        }
    };
    /**
     * 静态通用配置灰度地址
     */
    public static ConfigurableItem<String> staticConfigGrayURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "静态通用配置灰度地址";
            defaultConfig = DEFAULT_URL + "/sj/android/staticconfig_gray.dat";
            testConfig = TEST_URL + "/sj/android/mobile_test/staticconfig_gray.dat";
        }
    };

    /**
     * 静态通用配置文件Json String
     */
    public static ConfigurableItem<String> localStaticConfigData = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "静态通用配置内容(JsonString)";
            // Same gray-dependent asset choice as localDefaultItemPriceData, applied to the static
            // config files.
            defaultConfig = ByteCodec.decompressToString(FileUtils.readAssetBytes(
                    isGraySwitcher.get() ? "staticconfig_gray.dat" : "staticconfig.dat"));
        }
    };

    /**
     * 转换股票展示代码集合数据地址
     */
    public static ConfigurableItem<String> exchangeCodeListURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "转换股票展示代码集合数据地址";
            defaultConfig = DEFAULT_URL + "/sj/android/exchange_code_list.dat";
            testConfig = TEST_URL + "/sj/android/mobile_test/exchange_code_list.dat";
        }
    };
    /**
     * 转换股票展示代码集合数据Json String
     */
    public static ConfigurableItem<String> exchangeCodeListData = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "转换股票展示代码集合数据(JsonString)";
            // This single asset is read whatever the gray switch says, since no gray variant of
            // the code list is defined here.
            defaultConfig = ByteCodec.decompressToString(FileUtils.readAssetBytes("exchange_code_list.dat"));
        }
    };

    /**
     * 获取serverlist的真实地址 （根据灰度开关选择）
     */
    public static String getRealServerListURL() {
        // The switch is read on every call, so a change to isGraySwitcher changes the chosen item
        // on the next call. The chosen item then resolves its own value through get().
        return (isGraySwitcher.get() ? serverListGrayURL : serverListURL).get();
    }

    /**
     * 获取fileSum的真实地址 （根据灰度开关选择）
     */
    public static String getRealFileSumURL() {
        // Same per-call choice as getRealServerListURL, between the file-sum items.
        return (isGraySwitcher.get() ? fileSumGrayURL : fileSumURL).get();
    }

    /**
     * 获取动态盘口模版的真实地址 （根据灰度开关选择）
     */
    public static String getRealDefaultItemPriceURL() {
        // Same per-call choice, between the two quote-template URL items.
        return (isGraySwitcher.get() ? defaultItemPriceGrayURL : defaultItemPriceURL).get();
    }

    /**
     * 获取 静态通用配置 的真实地址 （根据灰度开关选择）
     */
    public static String getRealStaticConfigURL() {
        // Same per-call choice, between the two static-config URL items.
        return (isGraySwitcher.get() ? staticConfigGrayURL : staticConfigURL).get();
    }
}
