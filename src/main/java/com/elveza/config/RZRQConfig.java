/*
 * Collects the margin-trading settings: the host for K-line margin data, a Hong Kong guide-bar
 * switch, and two Hong Kong promotion and introduction links.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 融资融券相关配置
 */
public class RZRQConfig {

    public static ConfigurableItem<String> rzrqHostUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "行情K线-融资融券";
            // The default is the middleware base itself, read through get() when define() runs and
            // stored as a string at that moment.
            defaultConfig = MiddlewareConfig.baseUrl.get();
            testConfig = "http://203.0.113.10:8024";
        }
    };

    public static ConfigurableItem<Boolean> hkRzrqGuideBarSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "港股-是否开启个股页融资买入引导入口";
            defaultConfig = false;
            // Off in the default value and on in the test value.
            testConfig = true;
        }
    };

    public static ConfigurableItem<String> hkSecurityMarginUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港股-融买引导示例国际证券App下载地址";
            defaultConfig = "https://promo.example/pub/apptg_app_act_ggrmyd_01_01_02_0";
            // The test value repeats the default, so both settings give the same link.
            testConfig = "https://promo.example/pub/apptg_app_act_ggrmyd_01_01_02_0";
        }
    };

    public static ConfigurableItem<String> hkRzrqTradeIntroUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港股-融资交易介绍页面Url";
            defaultConfig = "https://activity.example/Html/hkhd/native/6/20190408/html/activity1.html";
        }
    };
}
