package com.elveza.android.trade.util;

import android.content.Context;

import com.elveza.home.config.TradeGlobalConfigManager;

/**
 * 交易页面间的跳转, 交给TradeJumpUtils
 */
public class TradeNavigator {

    /** Same as {@link TradeJumpUtils#openStockDetail(Context, String, String)}. */
    public static void openStockQuote(Context context, String stockCode, String stockName) {
        TradeJumpUtils.openStockDetail(context, stockCode, stockName);
    }

    /** Same as {@link TradeJumpUtils#openPage(Context, String)}: path is relative to the trade site. */
    public static void openWebPage(Context context, String path) {
        TradeJumpUtils.openPage(context, path);
    }

    /**
     * 交易站点上页面的完整地址
     */
    public static String buildUrl(String path) {
        return TradeGlobalConfigManager.tradeBaseUrl + path;
    }
}
