/*
 * Stateless TradeCodeFormatter that passes every call, with its arguments unchanged, to one
 * TradeUtils routine. OptionsTradePresenter creates one as its formatter.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.trade.util.TradeUtils;

/**
 * 基于 TradeUtils 的默认格式化实现
 */
public class DefaultTradeFormatter implements TradeCodeFormatter {

    @Override
    public String formatStockCode(String stock, String amountIncValue) {
        // Code text goes through formatOrDefault together with the amount step.
        return TradeUtils.formatOrDefault(stock, amountIncValue);
    }

    @Override
    public String formatEntrustAmount(String volume, String amountIncValue) {
        return TradeUtils.formatNonZeroValue(volume, amountIncValue);
    }

    @Override
    public String formatPrice(String price, int defaultPriceRatio, String minTradeUnit) {
        // The three price variants differ only in the routine: formatDivided for plain,
        // formatNonNegative for up and roundDownLot for down.
        return TradeUtils.formatDivided(price, defaultPriceRatio, minTradeUnit);
    }

    @Override
    public String formatPriceUp(String price, int defaultPriceRatio, String minTradeUnit) {
        return TradeUtils.formatNonNegative(price, defaultPriceRatio, minTradeUnit);
    }

    @Override
    public String formatPriceDown(String price, int defaultPriceRatio, String minTradeUnit) {
        return TradeUtils.roundDownLot(price, defaultPriceRatio, minTradeUnit);
    }
}
