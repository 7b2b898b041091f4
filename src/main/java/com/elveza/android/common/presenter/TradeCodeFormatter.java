/*
 * Formatting contract for trade inputs: each method takes the raw text plus a step or ratio and
 * returns display text. Price has plain, up and down variants.
 */
package com.elveza.android.common.presenter;

/**
 * 交易输入值（代码、数量、价格）的格式化
 */
public interface TradeCodeFormatter {

    String formatStockCode(String stock, String amountIncValue);

    String formatEntrustAmount(String volume, String amountIncValue);

    String formatPrice(String price, int defaultPriceRatio, String minTradeUnit);

    String formatPriceUp(String price, int defaultPriceRatio, String minTradeUnit);

    String formatPriceDown(String price, int defaultPriceRatio, String minTradeUnit);
}
