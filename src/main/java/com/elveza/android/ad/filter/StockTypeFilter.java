/*
 * Keeps ads whose comma-separated stock types include the type of one stock, derived once from its
 * code in the constructor; ads with no types are always kept.
 */
package com.elveza.android.ad.filter;

import android.text.TextUtils;

import com.elveza.android.ad.AdFilter;
import com.elveza.android.ad.StockTypedAd;
import com.elveza.android.util.CollectionUtils;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票类型过滤
 */

public class StockTypeFilter<T extends StockTypedAd> implements AdFilter<T> {

    private String stockType;

    /**
     * stockType is fixed here, so filtering for another stock needs a new filter.
     */
    public StockTypeFilter(String stockCode) {
        stockType = stockTypeOf(stockCode);
    }

    @Override
    public List<T> filter(List<T> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            return elements;
        }
        List<T> res = new ArrayList<>();
        for (T element : elements) {
            String stockTypes = element.getStockTypes();
            if (TextUtils.isEmpty(stockTypes)) {
                //没有股票类型，直接保留
                res.add(element);
                continue;
            }
            // Entries are trimmed before comparison, so "sh, hk" matches both "sh" and "hk".
            String[] types = stockTypes.split(",");
            if (matchesStockType(types)) {
                res.add(element);
            }
        }
        return res;
    }

    private boolean matchesStockType(String[] types) {
        for (String type : types) {
            if (stockType.equals(type.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in this order and the first match wins, so a code that passes the fund check is
     * "fund" even if a later check would also hold; anything unmatched is "other".
     */
    public static String stockTypeOf(String stockCode) {
        if (StockMarketUtil.isType9Or10Or14Code(stockCode, -1)) {
            return "fund";
        } else if (StockMarketUtil.isPlainCodeA(stockCode)) {
            return "sh";
        } else if (StockMarketUtil.isPlainCodeB(stockCode)) {
            return "sz";
        } else if (StockMarketUtil.isPrefixCodeG(stockCode)) {
            return "hk";
        } else if (StockMarketUtil.isUsExchangeCode(stockCode)) {
            return "usa";
        } else {
            return "other";
        }
    }
}
