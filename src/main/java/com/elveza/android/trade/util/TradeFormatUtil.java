package com.elveza.android.trade.util;

import com.elveza.service.trade.common.TradeRule;

/**
 * 港股通列表的显示格式: 股票名称、买卖方向、时间与颜色
 */
public class TradeFormatUtil {

    /** Same as {@link TradeUtils#formatStockDisplay(String, String)}, market first. */
    public static String formatStockName(String market, String stockName) {
        return TradeUtils.formatStockDisplay(stockName, market);
    }

    /**
     * 买卖类别(含B为买、含S为卖)显示为"买入"、"卖出", 其它原样
     */
    public static String formatBuySell(String mmlb) {
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(mmlb);
        if (bs == TradeRule.BS.B) {
            return "买入";
        } else if (bs == TradeRule.BS.S) {
            return "卖出";
        }
        return TradeUtils.valueOrDash(mmlb);
    }

    /** Same as {@link TradeUtils#formatTimeString(String)}. */
    public static String formatTime(String time) {
        return TradeUtils.formatTimeString(time);
    }

    /** Same as {@link TradeUtils#formatHashColor(String)}. */
    public static String formatHashColor(String color) {
        return TradeUtils.formatHashColor(color);
    }
}
