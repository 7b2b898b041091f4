/*
 * Groups search-page configuration: switches for hot stocks and the new search page, URLs for
 * news, data, hot and conceptual-stock searches, cache lifetimes, the autocomplete delay and the
 * default first-level tab list. Several URL defaults reuse MiddlewareConfig.baseUrl as read when
 * define() runs. The two new-search addresses share one host.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;
import com.elveza.home.bean.AppSearchPageData;

import java.util.ArrayList;

/**
 * 搜索相关配置项
 */
public class SearchConfig {

    /**
     * 配置项：是否显示热门股票
     */
    public static ConfigurableItem<Boolean> isHotStockOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            super.name = "是否显示热门股票";
            super.defaultConfig = true;
            // Hot stocks are shown by default and hidden under the test value.
            super.testConfig = false;
        }
    };

    /**
     * 配置项：获取热门股票的serverName
     */
    public static ConfigurableItem<String> sHotStockUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "热门股票地址";
            super.defaultConfig = MiddlewareConfig.baseUrl.get();
            super.testConfig = "http://203.0.113.5:8008";
        }
    };

    /**
     * 配置项:热门股票数据的过期时间
     */
    public static ConfigurableItem<Integer> sHotStockExpireTime = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            super.name = "热门股票数据过期时间(秒)";
            // Expiry in seconds, per the item name, so 1800 s is 30 minutes; only a default is
            // given.
            super.defaultConfig = 1800;
        }
    };

    /**
     * 配置项：搜索运营位数据过期时间
     */
    public static ConfigurableItem<Integer> sOperationExpireTime = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            super.name = "搜索运营数据过期时间(秒)";
            // 300 s is five minutes, so operation data expires six times as often as hot-stock
            // data.
            super.defaultConfig = 300;
        }
    };

    /**
     * 配置项：搜索资讯的地址
     */
    public static ConfigurableItem<String> newsSearchNewsURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "搜索资讯地址";
            super.defaultConfig = "https://infosearch.example";
            super.testConfig = "http://203.0.113.3:8092";
        }
    };

    /**
     * 配置项：搜索数据的地址
     */
    public static ConfigurableItem<String> newsSearchDataURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "搜索数据地址";
            super.defaultConfig = "https://datasearch.example";
            super.testConfig = "http://203.0.113.6:8055";
        }
    };

    /**
     * 配置项：9.1搜索地址
     */
    public static ConfigurableItem<String> newSearchUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "9.1新版搜索地址";
            super.defaultConfig = "https://search-api-security.example";
            // newSearchUrl and newHotSearchUrl point at the same default and test hosts but stay
            // separate items, so each can be changed on its own.
            super.testConfig = "http://search-api-security-zptest.example";
        }
    };

    /**
     * 配置项：综合签搜索地址
     */
    public static ConfigurableItem<String> newHotSearchUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "综合签搜索地址";
            super.defaultConfig = "https://search-api-security.example";
            super.testConfig = "http://search-api-security-zptest.example";
        }
    };

    /**
     * 配置项：获取联想搜索数据的时间间隔
     */
    public static ConfigurableItem<Integer> autoCompleteDelayTime = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            super.name = "搜数据联想搜索时间间隔";
            super.defaultConfig = 500;
            // The gap between autocomplete lookups doubles from 500 to 1000 under the test value.
            super.testConfig = 1000;
        }
    };

    /**
     * 配置项：所属概念板块股票地址
     */
    public static ConfigurableItem<String> conceptualStockUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "所属概念板块股票地址";
            super.defaultConfig = MiddlewareConfig.baseUrl.get();
            super.testConfig = "http://203.0.113.4:8008";
        }
    };

    /**
     * 配置项：指定查看搜索资讯的某种类型数据
     */
    public static ConfigurableItem<Integer> newsSearchAssignType = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            super.name = "指定查看搜索资讯的某种类型数据";
            super.defaultConfig = 0;
            // The default is 0, while the test value forces one specific news type.
            super.testConfig = 22;
        }
    };

    /**
     * 配置项：是否使用 9.1版本新搜索页面
     */
    public static ConfigurableItem<Boolean> sNewSearchActivityOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            super.name = "是否使用9.1版本新搜索页面";
            super.defaultConfig = true;
            // The 9.1 search page is on by default and off under the test value.
            super.testConfig = false;
        }
    };

    /**
     * 配置项：搜索页一级分签
     */
    public static ConfigurableItem<ArrayList<AppSearchPageData>> sSearchPageList = new ConfigurableItem<ArrayList<AppSearchPageData>>() {
        @Override
        protected void define() {
            super.name = "搜索页一级分签";
            // The list must be created before the adds. They fill the default in tab order (stock,
            // info, user), each entry with an id and a display label.
            super.defaultConfig = new ArrayList<>();
            defaultConfig.add(new AppSearchPageData("stock", "股票"));
            defaultConfig.add(new AppSearchPageData("info", "资讯"));
            defaultConfig.add(new AppSearchPageData("user", "用户"));
        }
    };

    /**
     * 配置项：新手学堂搜索页地址
     */
    public static ConfigurableItem<String> sNoviceSchoolSearchPageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            super.name = "新手学堂搜索页地址";
            // The link ends with an empty keyWords parameter, so a caller appends the search text
            // directly to form a full link.
            super.defaultConfig = "dfcft://emrn?id=NoviceSchool&page=SearchPage&keyWords=";
        }
    };

    /**
     * 配置项：9.1版新搜索页面的综合签是否启用AB测试
     */
    public static ConfigurableItem<Boolean> sSearchMixTabUseAbTest = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            super.name = "9.1版新搜索页面的综合签是否启用AB测";
            super.defaultConfig = true;
            // The grey value matches the default; only the test value turns off the A/B test on
            // the mix tab.
            super.greyConfig = true;
            super.testConfig = false;
        }
    };

}
