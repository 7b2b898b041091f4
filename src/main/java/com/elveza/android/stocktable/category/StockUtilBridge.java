/*
 * Forwards to IndexCodeFilter: whether its filter is enabled, and whether a given stock code
 * should be filtered.
 */
package com.elveza.android.stocktable.category;

import com.elveza.stock.util.IndexCodeFilter;

public class StockUtilBridge {
    public static boolean isStockUtilEnabled() {
        return IndexCodeFilter.isFilterEnabled();
    }

    public static boolean isStockUtilEnabled(String stockCode) {
        return IndexCodeFilter.shouldFilterCode(stockCode);
    }
}
