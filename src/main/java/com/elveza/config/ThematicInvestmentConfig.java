/*
 * Sets the theme-investment endpoints: an API base URL, a detail H5 page URL and a hot-discussion
 * H5 page URL. Each has separate test and default addresses.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class ThematicInvestmentConfig {

    /**
     * Both addresses end with "/", so relative paths can be appended to them directly.
     */
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "主题投资接口地址";
            testConfig = "http://203.0.113.2:8014/";
            defaultConfig = "https://theme.finance.example/";
        }
    };

    /**
     * Both values end with "themeid=", so callers complete the URL by appending a theme id; for
     * example, appending 12 gives "...Investment?themeid=12".
     */
    public static ConfigurableItem<String> detailH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "主题投资详情H5地址";
            testConfig = "http://203.0.113.6:9013/Investment?themeid=";
            defaultConfig = "https://h5wap.finance.example/Investment?themeid=";
        }
    };

    /**
     * Both values end in a "/topic_theme/" fragment path, meant to have an identifier appended
     * after the slash.
     */
    public static ConfigurableItem<String> hotDiscussH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "主题投资热门讨论H5地址";
            testConfig = "http://forumwebcs.finance.example/topic/dist/#/topic_theme/";
            defaultConfig = "https://forumtopic.finance.example/#/topic_theme/";
        }
    };
}
