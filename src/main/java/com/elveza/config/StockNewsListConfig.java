/*
 * Configures the base addresses for a stock's news, announcement, event-reminder and
 * research-report lists, plus a Boolean switch for the important-event reminder. Three of the
 * defaults copy MiddlewareConfig.baseUrl.get() at the time define() runs, so they share that
 * item's value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class StockNewsListConfig {
    /**
     * Shared test address, used here only by stockItemReportHeaderURL.
     */
    private static final String testUrl = "203.0.113.2:8024";

    public static ConfigurableItem<String> stockItemURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股（期货）资讯新闻、公告新闻、研报新闻列表";
            defaultConfig = "https://newsapp.finance.example";
            // This is the only item in the file that also sets a greyConfig value, in addition to
            // its default and test values.
            greyConfig = "203.0.113.3:7102";
            testConfig = "203.0.113.2:8029";
        }
    };

    public static ConfigurableItem<String> stockItemNoticeEventReminderURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股公告大事提醒列表";
            // Reads MiddlewareConfig.baseUrl's value when define() runs and stores it. A later
            // change to that item is not reflected in this field.
            defaultConfig = MiddlewareConfig.baseUrl.get();
            testConfig = "http://203.0.113.4:8008";
        }
    };

    public static ConfigurableItem<String> stockItemNoticeEventSummaryURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新个股公告大事纪要列表";
            defaultConfig = "https://datacenter.finance.example";
            testConfig = "https://testdatacenter.finance.example";
        }
    };

    public static ConfigurableItem<String> stockItemReportHeaderURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股研报评级统计盈利预测列表/问董秘";
            defaultConfig = MiddlewareConfig.baseUrl.get();
            testConfig = testUrl;
        }
    };

    public static ConfigurableItem<String> stockItemReportHKHeaderURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港股-研报-头部";
            defaultConfig = MiddlewareConfig.baseUrl.get();
            testConfig = "203.0.113.5:8008";
        }
    };

    /**
     * Defaults to true but is false in the test configuration.
     */
    public static ConfigurableItem<Boolean> stockItemImportantNoticeRequestFlag = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "大事提醒开关(8.7默认打开)";
            defaultConfig = true;
            testConfig = false;
        }
    };
}
