package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 港股行情相关页面与开关。
 */
@ConfigDomain("港股")
public class HKQuotaConfig {

    public static ConfigurableItem<Boolean> hkMarginTradeOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "港股融资标的开关";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<String> hkFinanceCalendarUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "港股财经日历";
            this.defaultConfig = "https://hk.example/calendar.html";
        }
    };

    public static ConfigurableItem<String> hkRepurchaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "港股回购";
            this.defaultConfig = "https://hk.example/repurchase.html";
        }
    };

    public static ConfigurableItem<String> hkMarginTradeTargetUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "港股融资标的列表";
            this.defaultConfig = "https://hk.example/margin/targets";
        }
    };
}
