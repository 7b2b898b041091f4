/*
 * Two String items hold the endpoints for reading and for setting the bullish/bearish ratio. Each
 * has a default and a test address, and the pair share hosts and differ only in the final path
 * segment.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 看涨看跌比例相关配置
 */
public class BullishBearishConfig {
    /**
     * 获取看涨看跌比例数据接口
     */
    public static ConfigurableItem<String> getBullishBearishUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "获取看涨看跌比例数据接口";
            // No grey value is set for either endpoint.
            defaultConfig = "https://userdata.example/UserData/GetTapeData";
            testConfig = "http://203.0.113.197:9093/UserData/GetTapeData";
        }
    };

    /**
     * 设置看涨看跌比例数据接口
     */
    public static ConfigurableItem<String> setBullishBearishUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "设置看涨看跌比例数据接口";
            defaultConfig = "https://userdata.example/UserData/SetTape";
            testConfig = "http://203.0.113.197:9093/UserData/SetTape";
        }
    };
}
