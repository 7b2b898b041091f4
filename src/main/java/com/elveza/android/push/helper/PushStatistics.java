package com.elveza.android.push.helper;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.push.bean.MarketMessage;
import com.elveza.android.push.util.TextResolverHolder;

/**
 * The text a market message (push.bean) is counted and notified under, and the stock and market
 * names it shows (looked up through TextResolverHolder, as for push.messages.MarketMessage).
 */
public class PushStatistics {

    private PushStatistics() {
    }

    /**
     * "name发布N条公告" for several announcements at once, else "name [type or code] message".
     */
    public static String buildDetail(MarketMessage msg) {
        String stockName = msg.getStockName();
        if (msg.isGongGao() && msg.isMultiReport()) {
            return stockName + String.format("发布%d条公告", msg.getMessageNum());
        }
        String typeName = msg.getTypeName();
        return stockName + " [" + (!TextUtils.isEmpty(typeName) ? typeName : msg.getStockCode()) + "] " + msg.getMsg();
    }

    public static String getStockName(String stockCode, String marketCode) {
        return TextResolverHolder.resolvePair(stockCode, marketCode);
    }

    public static String getMarketName(Context context, String marketCode) {
        return TextResolverHolder.resolveWithContext(context, marketCode);
    }
}
