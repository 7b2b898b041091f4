/*
 * Holds the quote-screen promotion links and the DK ad switch. Every item here sets only a name
 * and a default value, with no test or grey value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 行情广告配置模块
 */
public class QuotaAdConfig {
    public static ConfigurableItem<String> moreSpreadUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "更多页逐笔成交推广链接";
            defaultConfig = "https://promo.example/pub/apptg_hskh_act_hqgdzbcjl2_01_01_03_0";
        }
    };
    public static ConfigurableItem<String> dkSpreadUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "DK推广链接";
            // The default is an empty string, not null.
            defaultConfig = "";
        }
    };
    public static ConfigurableItem<Integer> dkAdSwitch = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "7.1版本DK行情中广告弹窗设置开关";
            // An Integer switch rather than a Boolean, with a default of 1.
            defaultConfig = 1;
        }
    };

    public static ConfigurableItem<String> hqFutureGoodsTradeUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "行情期货交易按钮跳转链接";
            defaultConfig = "http://promo.example/pub/xxlout_activity_random_0000356a";
        }
    };
}
