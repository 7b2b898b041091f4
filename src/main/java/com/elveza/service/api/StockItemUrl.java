/*
 * Supplies the stock-item address used for theme news by reading it from config and passing it
 * through StringUtils3.ensureHttpPrefix.
 */
package com.elveza.service.api;

import com.elveza.android.util.StringUtils3;
import com.elveza.config.StockNewsListConfig;

public class StockItemUrl {
    public static String getStockItemUrl() {
        return resolveUrl(StockNewsListConfig.stockItemURL.get());
    }

    public static String resolveUrl(String url) {
        if (url != null) {
            return StringUtils3.ensureHttpPrefix(url);
        } else {
            return "http://null";
        }
    }
}
