package com.elveza.android.trade.net;

/**
 * 交易服务器的默认地址("host:port"), 由设置 trade.server 给出, 缺省为本机;
 * 登录时按营业部切换到配置中的服务器
 */
public class TradeNetConfig {

    public static String defaultUrl = System.getProperty("trade.server", "localhost:8010");
}
