package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 盘中高低点提醒的配置。
 */
public class HLDotInDayConfig {

    /**
     * 高低点订阅服务器；HlDotSubscribeApi 在其后拼接 /stockapi/StockHighLowPointPublic/... 路径。
     */
    public static ConfigurableItem<String> hlDotHost = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "高低点订阅服务器";
            defaultConfig = "http://localhost";
            testConfig = "http://localhost";
        }
    };

    /** 高低点提醒的功能说明页 */
    public static ConfigurableItem<String> hlDotExplain = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "高低点功能说明页";
            defaultConfig = "http://localhost";
            testConfig = "http://localhost";
        }
    };

    /** 没有高低点权限(RNGDD)时打开的权限开通页 */
    public static ConfigurableItem<String> hlDotPowerOpen = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "高低点权限开通页";
            defaultConfig = "http://localhost";
            testConfig = "http://localhost";
        }
    };
}
