/*
 * Hides a fixed set of market-qualified index codes from stock lists unless the app's package name
 * matches one specific value, in which case filtering is off. shouldFilterCode checks a single
 * code, and filterStocks builds a new list of the stocks it keeps.
 */
package com.elveza.stock.util;

import com.elveza.android.util.AppUtil2;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 指数代码过滤工具类
 */
public class IndexCodeFilter {

    /**
     * Entries are matched with exact, case-sensitive equals against getStockCodeWithMarket(), so
     * the market part and the | separator must match as well.
     */
    private static String[] excludedCodes = {
            "QQZS|FTSE",
            "QQZS|STI",
            "QQZS|TOP40",
            "QQZS|MIB",
            "QQZS|KLSE",
            "QQZS|AXX",
            "QQZS|MCX",
            "QQZS|XIN9"
    };

    private static boolean isExcludedCode(final String code) {
        // While filtering is enabled, a null code counts as excluded, so stocks without a
        // market-qualified code are dropped.
        if (code == null) {
            return true;
        }
        for (String temp : excludedCodes) {
            if (code.equals(temp)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFilterEnabled() {
        return !"com.elveza.android.berlin".equals(AppUtil2.getPackageName3());
    }

    /**
     * 判断这个股票是否需要排除
     *
     * @param code 股票代码
     */
    public static boolean shouldFilterCode(String code) {
        return isFilterEnabled() && isExcludedCode(code);
    }

    /**
     * 过滤股票列表，排除需要排除的给定的代码
     *
     * @param list 需要过滤的股票列表
     * @return 过滤后的列表
     */
    public static List<Stock> filterStocks(List<Stock> list) {
        // When filtering is disabled, the same list instance is returned, even if it is null.
        if (!isFilterEnabled()) {
            return list;
        }
        List<Stock> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (Stock stock : list) {
            if (!isExcludedCode(stock.getStockCodeWithMarket())) {
                result.add(stock);
            }
        }
        return result;
    }

}
