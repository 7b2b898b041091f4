/*
 * Holds the cost line and trade point switches, an authorisation flag, the request host and a help
 * page address as static ConfigurableItem instances. The two marked switches and the flag also set
 * needUpgrade to true in define(); the other three items do not. All three feature switches are
 * off by default and on in the test slot.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 描述：成本线买卖点相关配置
 */
public class DealInfoConfig {
    /**
     * 是否开启成本线买卖点功能
     */
    public static ConfigurableItem<Boolean> cbxMmdEnabled = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否开启成本线买卖点功能";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * 买卖点开关  --- 不要修改
     */
    public static ConfigurableItem<Boolean> tradePoint = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "买卖点开关--不要修改";
            // tradePoint, costLine and isAuthorized set needUpgrade, unlike cbxMmdEnabled, which
            // shares their default and test values.
            needUpgrade = true;
            defaultConfig = false;
            testConfig = true;
        }
    };
    /**
     * 成本线开关  --- 不要修改
     */
    public static ConfigurableItem<Boolean> costLine = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "成本线开关--不要修改";
            needUpgrade = true;
            defaultConfig = false;
            testConfig = true;
        }
    };
    /**
     * 是否授权
     */
    public static ConfigurableItem<Boolean> isAuthorized = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否授权";
            needUpgrade = true;
            // Unlike the switches, the flag is false in the test slot too, so no slot set here
            // grants it.
            defaultConfig = false;
            testConfig = false;
        }
    };


    /**
     * 成本线买卖点请求地址
     */
    public static ConfigurableItem<String> dataUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "成本线买卖点请求url";
            defaultConfig = "https://trade.example";
            // This is a host only, with no path: https in the default slot and plain http on a
            // port in the test slot.
            testConfig = "http://203.0.113.153:8147";
        }
    };

    /**
     * 交易买卖成交点功能说明页
     */
    public static ConfigurableItem<String> tradePointQaUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易买卖成交点功能说明页";
            defaultConfig = "https://vipmoney.example/Crumbs/MMDCBXSM/MMCJD";
            // The default and test values share the same help page path on different hosts.
            testConfig = "http://203.0.113.152:8003/Crumbs/MMDCBXSM/MMCJD";
        }
    };
}
