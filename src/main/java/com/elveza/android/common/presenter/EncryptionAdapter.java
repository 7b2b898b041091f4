/*
 * Value formatter that hands each kind of value to a TradeUtils helper. Amount and quantity use
 * maxValue when it is non-empty. A null or empty maxValue falls back to the amount increment from
 * TradeSettings, turned into a string. Value, price and rate pass precision and max through
 * unchanged.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;

public class EncryptionAdapter implements ValueFormatter {

    @Override
    public String formatAmount(String input, String maxValue) {
        // Example: with an empty maxValue and an increment setting of 100, this calls
        // formatOrDefault(input, "100").
        return TradeUtils.formatOrDefault(input, TextUtils.isEmpty(maxValue)
                ? String.valueOf(TradeSettings.getAmountIncValue(AppContextHolder.getContext())) : maxValue);
    }

    @Override
    public String formatQuantity(String input, String maxValue) {
        return TradeUtils.formatNonZeroValue(input, TextUtils.isEmpty(maxValue)
                ? String.valueOf(TradeSettings.getAmountIncValue(AppContextHolder.getContext())) : maxValue);
    }

    @Override
    public String formatValue(String input, int precision, String max) {
        return TradeUtils.formatWithScale(input, precision, max);
    }

    @Override
    public String formatPrice(String input, int precision, String max) {
        return TradeUtils.formatNonZero(input, precision, max);
    }

    @Override
    public String formatRate(String input, int precision, String max) {
        return TradeUtils.roundDownLot(input, precision, max);
    }

}
