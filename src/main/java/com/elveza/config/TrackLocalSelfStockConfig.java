/*
 * Holds the settings for tracking the watchlist of users who are not logged in: an on/off switch,
 * the upload interval in minutes and the symbols sent in the last upload.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class TrackLocalSelfStockConfig {
    public static ConfigurableItem<Boolean> isEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "未登录用户自选股埋点开关";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * 24 × 60 = 1440 minutes, one day; the test value of 60 shortens the interval to one hour.
     */
    public static final int DEFAULT_UPLOAD_OFFSET = 24 * 60;  // 1440 分钟
    public static ConfigurableItem<Integer> uploadOffset = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "未登录用户自选股埋点的间隔时间（单位分钟）";
            defaultConfig = DEFAULT_UPLOAD_OFFSET;
            testConfig = 60;
        }
    };

    public static ConfigurableItem<String> lastUploadStocks = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "未登录用户自选股上次上传的品种";
            defaultConfig = "";
            testConfig = "SZ300059";
        }
    };

}
