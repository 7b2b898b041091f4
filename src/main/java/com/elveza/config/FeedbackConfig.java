package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 反馈相关地址(由统一配置下发, 默认指向本机): 用户意见反馈服务与内部测试日志上报服务的基地址
 */
public class FeedbackConfig {

    public static ConfigurableItem<String> feedbackURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "意见反馈服务地址";
            defaultConfig = "http://localhost";
            testConfig = "http://localhost";
        }
    };

    public static ConfigurableItem<String> EAInnerFeedbackURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "内部反馈日志上报地址";
            defaultConfig = "http://localhost";
            testConfig = "http://localhost";
        }
    };
}
