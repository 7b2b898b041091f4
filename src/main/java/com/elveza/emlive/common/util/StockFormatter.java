package com.elveza.emlive.common.util;

import android.content.Context;

public class StockFormatter {

    public static String formatStockType(int arg0, int arg1) {
        return null;
    }

    public static String formatConcernedNum(Context arg0, int arg1) {
        return null;
    }
}
