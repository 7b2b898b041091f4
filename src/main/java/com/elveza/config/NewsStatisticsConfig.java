/*
 * Holds one configurable base address for news statistics tracking; define() sets a display label
 * and default only, leaving the test value unset.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 新闻统计资讯的基地址
 */
@ConfigDomain("新闻统计埋点")
public class NewsStatisticsConfig {

    public static ConfigurableItem<String> statisticsUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "新闻统计埋点地址";
            defaultConfig = "http://c.newsapi.finance.example";
        }
    };

}
