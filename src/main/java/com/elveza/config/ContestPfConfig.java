/*
 * Holds the contest portfolio endpoints and H5 page addresses as static ConfigurableItem
 * instances. Each has a default and a test value and none sets a grey value. Querying and
 * following use different hosts, while the H5 items point at pages on one contest site. The
 * history profit address ends with a question mark, so query parameters can be appended to it
 * directly.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 大赛组合相关配置
 */
public class ContestPfConfig {
    /**
     * 大赛接口地址
     */
    public static ConfigurableItem<String> contestUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大赛组合接口地址";
            // The query interface uses plain http in both slots, while the follow interface below
            // uses https in both.
            defaultConfig = "http://contest-query.example/rtcs1";
            testConfig = "http://contest-mod-test.example/rtcs1";
        }
    };

    /**
     * 大赛组合关注、取消关注地址
     */
    public static ConfigurableItem<String> concernUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大赛组合关注、取消关注地址";
            defaultConfig = "https://contest-mod.example/srtcs1";
            testConfig = "https://contest-mod-test.example/srtcs1";
        }
    };

    /**
     * 报名参赛、我的大赛H5地址
     */
    public static ConfigurableItem<String> userContestH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            // One address serves both signing up for a contest and viewing the user's own
            // contests.
            name = "报名参赛、我的大赛H5地址";
            defaultConfig = "https://contest.example/index/index.html";
            testConfig = "http://contest-test.example/index/index.html";
        }
    };

    /**
     * 大赛组合提示中“阅读更多”跳转的H5页面
     */
    public static ConfigurableItem<String> contestIntroductionH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大赛组合提示阅读更多H5地址";
            defaultConfig = "https://contest.example/index/introduction.html";
            testConfig = "http://contest-test.example/index/introduction.html";
        }
    };

    /**
     * 历史收益H5地址
     */
    public static ConfigurableItem<String> contestHistoryProfitH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "历史收益H5地址";
            // The trailing question mark is part of the value in both slots, so the value works as
            // a prefix for query parameters.
            defaultConfig = "https://contest.example/index/historyProfit.html?";
            testConfig = "http://contest-test.example/index/historyProfit.html?";
        }
    };
}
