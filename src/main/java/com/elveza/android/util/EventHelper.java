/*
 * Remembers one page identifier and stock code between calls to trackPage and reports a page view
 * carrying the stored code. Event 1 records the page and stock. Event 2 reports what is stored.
 * Event 3 reports the stored page only when the stock differs, then records the new one. Any other
 * event does nothing.
 */
package com.elveza.android.util;

import android.text.TextUtils;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.util.HashMap;

public class EventHelper {
    public String pageName = "";
    public String stockCode = "";


    public void trackPage(String tag, int event, Stock stock) {
        if (stock == null) {
            return;
        }
        try {
            switch (event) {
                case 1:
                    pageName = Tracking.getIdentifier(tag);
                    stockCode = stock.getStockCodeWithMarket();
                    break;
                case 2:
                    if (!TextUtils.isEmpty(pageName)) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("tradeCode", stockCode);
                        Tracking.trackPage(pageName, params);
                    }
                    break;
                case 3:
                    // The comparison is against the code saved by an earlier event 1 or 3, so the
                    // report carries the previous stock's code, not the new one.
                    if (!TextUtils.isEmpty(pageName) && !stockCode.equals(stock.getStockCodeWithMarket())) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("tradeCode", stockCode);
                        Tracking.trackPage(pageName, params);
                    }
                    pageName = Tracking.getIdentifier(tag);
                    stockCode = stock.getStockCodeWithMarket();
                    break;
                default:
                    break;

            }
        } catch (Throwable throwable) {
            // Tracking failures are logged under the caller's tag and never reach the caller.
            Logger3.log(tag, "trackPage:throwable:" + throwable.getMessage());
        }
    }
}
