/*
 * Holds one optional TextResolver set at runtime and builds display text for market messages; with
 * no resolver set, each lookup returns a fixed fallback. showPriceTip links to MarketMessageStore
 * by saving price-tip messages.
 */
package com.elveza.android.push.util;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.dispatch.TextResolver;
import com.elveza.android.push.messages.MarketMessage;

/**
 * 辅助文本
 */
public class TextResolverHolder {

    private static TextResolver resolver;

    public static void setResolver(TextResolver instance) {
        resolver = instance;
    }

    public static String resolvePair(String code, String name) {
        // Without a resolver the code itself is returned; resolveWithContext and resolve return ""
        // instead.
        return resolver != null ? resolver.resolvePair(code, name) : code;
    }

    public static String resolveWithContext(Context context, String typeName) {
        return resolver != null ? resolver.resolveWithContext(context, typeName) : "";
    }

    public static String buildMarketText(MarketMessage msg) {

        String stockCode = msg.getStockCode();
        String typeName = msg.getTypeName();
        String stockName = msg.getStockName();
        String content;
        // Three forms: the raw text when shown directly, a count line for several announcements,
        // else name, bracketed type name or stock code, and text; for example name "X", no type
        // name, code "600000", text "up" gives "X [600000] up".
        if (msg.isShowDirectly()) {
            content = msg.getMsg();
        } else if (msg.isGongGao() && msg.isMultiReport()) {
            content = stockName + String.format("发布%d条公告", msg.getMessageNum());
        } else {
            content = stockName + " [" + (!TextUtils.isEmpty(typeName) ? typeName : stockCode) + "] " + msg.getMsg();
        }
        return content;
    }

    public static String resolve(String stockCode) {
        return resolver != null ? resolver.resolve(stockCode) : "";
    }

    public static void showPriceTip(Context context, IPushMessage message) {
        if (message != null && message instanceof MarketMessage) {
            MarketMessage msg = (MarketMessage) message;
            // Only price-tip market messages are stored; other messages are ignored.
            if (msg.isPriceTip()) {
                MarketMessageStore.save(msg, context);
            }
        }
    }
}
