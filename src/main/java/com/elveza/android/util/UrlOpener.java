package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.sdk.net.http.importantevent.protocol.ImportantEvent;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 个股重要提示: opens an event's link, and remembers per stock which events the user closed, so a
 * closed notice stays hidden until the stock has a new one.
 */
public class UrlOpener {

    private static final String CLOSED_KEY = "important_event_closed_";

    public static void open(Context context, Stock stock, String url) {
        if (TextUtils.isEmpty(url) || !CustomURL.canHandle(url)) {
            return;
        }
        final Context host = context;
        CustomURL.handle(url, new CustomURL.UrlInterceptor() {
            @Override
            public boolean onHandle(CustomURL customURL, String url, CustomURL.HandleContext handleContext) {
                if (host instanceof Activity) {
                    handleContext.put("CONTEXT_KEY_ACTIVITY_INSTANCE", host);
                }
                return false;
            }
        });
    }

    public static void closeEvents(Stock stock, List<ImportantEvent.ImportantEventItem> events) {
        if (stock == null || events == null) {
            return;
        }
        Set<String> closed = closedIds(stock);
        for (ImportantEvent.ImportantEventItem event : events) {
            closed.add(event.eid);
        }
        PreferenceUtil.putString(CLOSED_KEY + stock.getStockCodeWithMarket(), TextUtils.join(",", closed));
    }

    public static boolean hasOpenEvents(Stock stock, List<ImportantEvent.ImportantEventItem> events) {
        if (events == null || events.isEmpty()) {
            return false;
        }
        Set<String> closed = stock == null ? new HashSet<String>() : closedIds(stock);
        for (ImportantEvent.ImportantEventItem event : events) {
            if (!closed.contains(event.eid)) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> closedIds(Stock stock) {
        String saved = PreferenceUtil.getString(CLOSED_KEY + stock.getStockCodeWithMarket(), "");
        Set<String> ids = new HashSet<>();
        if (!TextUtils.isEmpty(saved)) {
            ids.addAll(Arrays.asList(saved.split(",")));
        }
        return ids;
    }
}
