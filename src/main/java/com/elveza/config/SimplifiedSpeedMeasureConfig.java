/*
 * Groups the settings for the simplified speed test: switches for measuring, uploading and time
 * sync, the sampling upload address, upload and retry intervals, and the NTP server list with its
 * sync interval. All three switches default to true in both modes.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 简化版本所需
 */
public class SimplifiedSpeedMeasureConfig {

    /**
     * 简化版测速总开关
     */
    public static ConfigurableItem<Boolean> speedMeasureSwitcher = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "简化版测速功能是否启用";
            defaultConfig = true;
            testConfig = true;
        }
    };

    /**
     * 简化版上传开关
     */
    public static ConfigurableItem<Boolean> uploadSwitcher = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "简化版测速上传是否启用";
            defaultConfig = true;
            testConfig = true;
        }
    };

    /**
     * 简版上传地址
     */
    public static ConfigurableItem<String> uploadUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "简化版采样上传URL";
            defaultConfig = "http://sampling.example:8880/sampling";
            testConfig = "http://203.0.113.2:8880/sampling";
        }
    };

    /**
     * 简化版上传间隔
     */
    public static ConfigurableItem<Integer> uploadInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "简化版采样上传时间间隔(毫秒)";
            // 3 * 60 * 1000 = 180000 ms, which is one upload every three minutes.
            defaultConfig = 3 * 60 * 1000;
        }
    };

    /**
     * 简版所有上传失败重试的等待时间间隔
     */
    public static ConfigurableItem<Integer> uploadWaitTimeWhenFailed = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "简化版测速上传失败后距重试间隔（毫秒）";
            // 5000 ms, a five-second wait before a failed upload is retried.
            defaultConfig = 5000;
        }
    };

    /**
     * 简化版ntp服务器开关
     */
    public static ConfigurableItem<Boolean> ntpSwitcher = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "简化版测速对时服务是否启用";
            defaultConfig = true;
            testConfig = true;
        }
    };

    /**
     * 简版NTP服务器列表
     */
    public static ConfigurableItem<String[]> ntps = new ConfigurableItem<String[]>() {
        @Override
        protected void define() {
            name = "简化版测速Ntp服务器地址";
            // Nine servers are listed as plain address strings with no port, and no test value is
            // set.
            defaultConfig = new String[]{"202.108.6.95", "202.112.29.82", "110.75.190.198", "115.28.122.198", "182.92.12.11", "120.25.108.11", "110.75.186.249", "110.75.186.248", "110.75.186.247"};
        }
    };

    /**
     * 简版NTP同步间隔
     */
    public static ConfigurableItem<Integer> ntpInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "简化版测速NTP服务器同步时间间隔(分钟)";
            // Measured in minutes per the label, unlike the two upload intervals above, which are
            // in milliseconds.
            defaultConfig = 5;
        }
    };
}
