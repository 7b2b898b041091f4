/*
 * Converts a Stock into the code and market strings that news requests use, mapping index and ZT
 * codes to fixed values and falling back to the plain request code on error.
 */
package com.elveza.android.news.util;

import android.text.TextUtils;

import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 股吧，讨论区类的代码转化，解析
 */
public class StockCodeHelper {
    /**
     * 将股票转换为资讯接口使用的请求代码
     * @param stock 股票, 为空时返回空字符串
     * @return 请求代码
     */
    public static String resolveRequestCode(Stock stock) {
        // A null stock gives an empty string.
        if (stock == null) {
            return "";
        }
        String stockCode = stock.getRequestCode();
        String code = stock.getStockCodeWithMarket();
        // For example, SH000016 becomes 000001, SH000300 keeps its request code, SZ399006 becomes
        // 399001, and a board whose request code ends in 477 becomes 477.
        try {
            // 资讯接口中大盘代码需要改为000001
            if ((code.startsWith("SH000") && !code.equals("SH000300")) ||
                    isZtCode(code)) {
                stockCode = "000001";
            } else if (code.startsWith("SZ399")) {// 资讯接口中大盘代码需要改为399001
                stockCode = "399001";
            } else if (stock.isBankuai()) {// 资讯接口中板块代码需要改为后3位
                // A request code shorter than three characters throws here, and the catch then
                // keeps the full request code.
                stockCode = stockCode.substring(stockCode.length() - 3, stockCode.length());
            }
        } catch (Exception e) {
            // 出错时使用原始请求代码
            stockCode = stock.getRequestCode();
        }

        return stockCode;
    }


    public static String getMarketCodeOf(Stock stockRelative) {
        if (stockRelative == null) {
            return "";
        }
        String stockCodeWithMarket = stockRelative.getStockCodeWithMarket();
        String marketValue;
        // ZT800000 and ZT800001 give market "1". All other codes use StockMarketUtil.
        if (isZtCode(stockCodeWithMarket)) {
            marketValue = String.valueOf(1);
        } else {
            marketValue = String
                    .valueOf(StockMarketUtil.getMarketValue(stockCodeWithMarket));
        }
        return marketValue;
    }

    private static boolean isZtCode(String code) {
        return TextUtils.equals(code, "ZT800000") || TextUtils.equals(code, "ZT800001");
    }
}
