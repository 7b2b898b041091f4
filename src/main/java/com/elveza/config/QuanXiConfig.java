/*
 * Defines the rights-and-dividend date and detail endpoints for stocks and for funds as
 * ConfigurableItem values. Each default is built by appending an API path to
 * MiddlewareConfig.baseUrl.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class QuanXiConfig {

    public static ConfigurableItem<String> quanxiDateURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "权息日期接口";
            // The middleware base is read through get() when define() runs and joined to the path
            // at that moment, so the stored default is a fixed string. The test value uses its own
            // fixed host instead of the middleware base.
            defaultConfig = MiddlewareConfig.baseUrl.get() + "/api/Quote/Right";
            testConfig = "http://203.0.113.10:8024" + "/api/Quote/Right";
        }
    };
    public static ConfigurableItem<String> quanxiDetailURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "权息详情接口";
            defaultConfig = MiddlewareConfig.baseUrl.get() + "/api/Quote/RightDetail";
            testConfig = "http://203.0.113.10:8024" + "/api/Quote/RightDetail";
        }
    };

    /**
     * The fund endpoints mirror the stock ones, with /api/Fund in place of /api/Quote.
     */
    public static ConfigurableItem<String> quanxiDateFundURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "权息日期场内场外基金接口";
            defaultConfig = MiddlewareConfig.baseUrl.get() + "/api/Fund/Right";
            testConfig = "http://203.0.113.10:8024" + "/api/Fund/Right";
        }
    };
    public static ConfigurableItem<String> quanxiDetailFundURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "权息详情场内场外基金接口";
            defaultConfig = MiddlewareConfig.baseUrl.get() + "/api/Fund/RightDetail";
            testConfig = "http://203.0.113.10:8024" + "/api/Fund/RightDetail";
        }
    };
}
