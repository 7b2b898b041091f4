/*
 * Thin wrappers over the tracking library that send an event with no view and a single
 * "eventContent" parameter. The stock variant fills that parameter from the stock's
 * market-qualified code.
 */
package com.elveza.android.stockdetail.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.stock.bean.Stock;

/**
 * 打点工具类
 */
public class TrackingUtil {
    /**
     * 通用事件打点
     * @param eventId 打点事件
     * @param eventContent 打点内容，比如股票代码
     */
    public static void trackEvent(@NonNull String eventId, @Nullable String eventContent) {
        // The null View casts the argument to one overload of newEvent. eventContent is passed
        // through even when it is null.
        Tracking.newEvent(eventId, (View) null).addParam("eventContent", eventContent).send();
    }

    /**
     * 通用股票事件打点（直接传递股票，获取并添加股票代码）
     * @param eventId 打点事件
     * @param stock 打点股票
     */
    public static void trackStockEvent(@NonNull String eventId, @Nullable Stock stock) {
        String eventContent = null;
        if (stock != null) {
            eventContent = stock.getStockCodeWithMarket();
        }
        trackEvent(eventId, eventContent);
    }
}
