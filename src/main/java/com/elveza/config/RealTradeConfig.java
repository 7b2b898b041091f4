/*
 * Holds the live-portfolio service endpoints. realPfUrl and searchURL carry identical values in
 * both the test and the default setting, while operateUrl uses the srtV1 path.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class RealTradeConfig {
    public static ConfigurableItem<String> realPfUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "实盘组合";
            // testConfig is set before defaultConfig here. The two fields are assigned
            // independently, so the order has no effect.
            testConfig = "http://portfolio-test.example/rtV1";
            defaultConfig = "https://portfolio-api.example/rtV1";
        }
    };

    public static ConfigurableItem<String> searchURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "用户查询公开组合";
            testConfig = "http://portfolio-test.example/rtV1";
            defaultConfig = "https://portfolio-api.example/rtV1";
        }
    };

    public static ConfigurableItem<String> operateUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "用户创建/删除/关注/修改组合";
            testConfig = "http://portfolio-test.example/srtV1";
            defaultConfig = "https://portfolio-api.example/srtV1";
        }
    };
}
