/*
 * Declares two replay-related configurable items as static anonymous subclasses of
 * ConfigurableItem. Each one fills its name, test and default values inside define().
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class ReplayMarketConfig {

    /**
     * 复盘文件下载地址
     */
    public static ConfigurableItem<String> fileUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "复盘文件下载URL";
            testConfig = "http://203.0.113.1";
            defaultConfig = "http://applookback.example";
        }
    };

    /**
     * 超级复盘开始日期
     */
    public static ConfigurableItem<String> superLookbackBeginDate = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            // The begin date is an eight-digit yyyyMMdd string, the same in the test and default
            // values, so switching environments does not move it.
            name = "超级复盘开始日期";
            testConfig = "20180824";
            defaultConfig = "20180824";
        }
    };
}
