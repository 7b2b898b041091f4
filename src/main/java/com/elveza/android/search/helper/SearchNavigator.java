/*
 * Static helpers for search results: open a stock's detail activity, send a stock click event, and
 * open a result item through the URL FinanceSearchRequest builds for it.
 */
package com.elveza.android.search.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.search.finance.FinanceSearchRequest;
import com.elveza.android.search.sdk.bean.SearchItem;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;

public class SearchNavigator {
    public static void openStockActivity(Context context, Stock stock) {
        // Does nothing for a null context or stock; the activity is started by class name with the
        // stock stored under the "stock" extra.
        if (context == null || stock == null) {
            return;
        }
        Bundle b = new Bundle();
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.activity.StockActivity");
        b.putSerializable("stock", stock);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    public static void trackStockClick(View view, String eventId, Stock stock) {
        // Sends no event for a null view, a blank event id or a null stock; the event carries the
        // stock code with its market.
        if (view == null || StringUtil.isBlank(eventId) || stock == null) {
            return;
        }

        Tracking.newEvent(eventId, view).put("infoCode", stock.getStockCodeWithMarket()).send();
    }

    public static void openSearchResult(Context context, SearchItem searchItem) {
        if (searchItem == null) {
            return;
        }
        String url = FinanceSearchRequest.buildJumpUrl(searchItem);
        // A null item or blank URL does nothing, so items that have no link cannot be opened.
        if (StringUtil.isBlank(url)) return;
        ActivityLauncher.openUrlOrLaunch(context, url, false);
    }
}
