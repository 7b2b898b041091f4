package com.elveza.emlive.common.util;

import android.content.Context;

import com.elveza.emlive.R;

/**
 * The texts of a stock row: the market tag and the number of users concerned.
 */
public final class StockFormatter {

    private StockFormatter() {
    }

    /**
     * The market tag of a stock by its market number (0 Shenzhen, 1 Shanghai, 116 Hong Kong,
     * 105 to 107 the US markets); empty for any other market.
     */
    public static String formatStockType(int marketType, int stockType) {
        switch (marketType) {
            case 0:
                return "\u6df1";
            case 1:
                return "\u6caa";
            case 116:
                return "\u6e2f";
            case 105:
            case 106:
            case 107:
                return "\u7f8e";
            default:
                return "";
        }
    }

    public static String formatConcernedNum(Context context, int concernedNum) {
        return context.getString(R.string.stock_concerned_num, concernedNum);
    }
}
