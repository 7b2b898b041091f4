/*
 * Groups the advertising settings: a service host, two path constants, fundId strings for two
 * markets, a default expiry value, a line number and a cache key name. Each item is an anonymous
 * ConfigurableItem whose define() sets a label and a default, and adds test or grey values only
 * where they are listed.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 广告配置项
 */
public class ADConfig {

    /**
     * These path segments are fixed constants outside the configurable items, because the adUrl
     * values hold only a scheme, a host and a port, with no path.
     */
    public static final String AD_PATH = "/infoService";
    public static final String AD_PATH_V2 = "/infoService/v2";

    public static ConfigurableItem<String> adUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "广告接口统一URL";
            // This is the only item in the class that sets a grey value next to its test and
            // default values.
            greyConfig = "http://203.0.113.2:7105";
            testConfig = "http://203.0.113.1:8026";
            defaultConfig = "https://advertise.example";
        }
    };

    public static ConfigurableItem<String> fundId = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "沪深fundId加密串";
            defaultConfig = "";
        }
    };
    public static ConfigurableItem<Integer> adSwitchTime = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "首页广告默认过期时间";
            defaultConfig = 300;
            testConfig = 300;
        }
    };

    public static ConfigurableItem<String> hkFundId = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港美股fundId加密串";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<Integer> line = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            // The default 5 and the test value 4 match the two lines named in the label.
            name = "广告线路，正式：5，准上线：4";
            defaultConfig = 5;
            testConfig = 4;
        }
    };

    /** 广告缓存主key */
    public static ConfigurableItem<String> adCacheKey = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "广告缓存主key";
            defaultConfig = "AD_CACHE_KEY";
        }
    };
}
