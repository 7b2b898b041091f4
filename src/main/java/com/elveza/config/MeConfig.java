/*
 * Holds the sign-in server, the points home page, and the target opened when the sign-in control
 * is clicked.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class MeConfig {
    public static ConfigurableItem<String> signedServer = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "签到服务器";
            defaultConfig = "userh5.example";
            testConfig = "http://203.0.113.14:9012";
        }
    };

    // 积分首页地址
    public static ConfigurableItem<String> integralAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "积分首页地址";
            defaultConfig = "https://userh5.example/IntegralSystem";
            testConfig = "http://203.0.113.14:9012/IntegralSystem";
        }
    };

    /**
     * The default is an empty string, while the test value is an in-app deep link with a custom
     * scheme. Readers must handle the empty default as a valid value.
     */
    public static ConfigurableItem<String> signJumpUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "点击签到跳转地址,默认配置为空，积分系统升级后会配置rn地址";
            defaultConfig = "";
            testConfig = "dfcft://emrn?id=restrict";
        }
    };
}
