package com.elveza.android.stockquery;

import android.content.Context;

import com.elveza.stock.stockquery.StockDataBaseHelper;

/**
 * Looks a stock's name up in the local stock code table; the code itself when it is unknown.
 */
public final class StockNameResolver {
    private StockNameResolver() {
    }

    public static String getStockName(Context context, String code) {
        return StockDataBaseHelper.getInstance().getStockNameByCode(code);
    }
}
