/*
 * Groups the red-packet settings: the API base, the stock-level switches, the default count and
 * amount, and the help-center and wallet page links. Each item is a ConfigurableItem whose
 * define() sets both a default and a test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 红包相关配置
 */
public class RedPacketConfig {

    //红包接口基地址
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "红包接口基地址";

            defaultConfig = "https://redpacket.example/app";

            testConfig = "http://redpacket-test.example/redpacket";

        }
    };

    /***
     * 是否启用个股下发红包开关
     */
    public static ConfigurableItem<Boolean> isRedPacketOn=new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用个股下发红包功能";
            defaultConfig=false;
            // Off in both the default and the test value.
            testConfig=false;
        }
    };

    /***
     * 默认发送个数
     */
    public static ConfigurableItem<String> redPacketCount=new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "默认发送红包个数";
            // The count is stored as a String, so callers must parse it as a number. The default
            // is 10 and the test value is 1.
            defaultConfig="10";
            testConfig="1";
        }
    };
    /***
     * 是否启用个股下发红包配置支付金额功能
     */
    public static ConfigurableItem<Boolean> isRedPacketDefaultOn=new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用个股下发红包配置支付金额功能";
            defaultConfig=false;
            // Off in the default value and on in the test value.
            testConfig=true;
        }
    };
    /***
     * 默认发送金额
     */
    public static ConfigurableItem<Double> defaultMoney=new ConfigurableItem<Double>() {
        @Override
        protected void define() {
            name = "配置支付金额";
            // The d suffix keeps both literals double so they autobox to Double; a plain 0 would
            // be an int and would not box to the Double type argument. The default is 0 and the
            // test value is 0.01.
            defaultConfig=0d;
            testConfig=0.01d;
        }
    };
    //红包帮助中心地址
    public static ConfigurableItem<String> helpCenterUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "红包帮助中心地址";

            // Stored as a full page address, not a base; nothing in this class appends to it.
            defaultConfig = "https://user-h5.example/UserAgreement/HongBao";

            testConfig = "http://10.10.82.235:9998/userCenter/helpCenter/html/hongbao.html";

        }
    };
    //我的钱包地址
    public static ConfigurableItem<String> myWalletUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "我的钱包地址";

            defaultConfig = "https://wallet.example/mywallet/home/index";

            testConfig = "http://wallet-test.example/mywallet/home/index";

        }
    };

}
