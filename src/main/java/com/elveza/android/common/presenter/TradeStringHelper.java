/*
 * Implements ValueFormatter by passing each value to a TradeUtils formatting routine. formatAmount
 * and formatQuantity first replace an empty format with the amount increment from TradeSettings;
 * the other three methods pass their decimal count and replacement through unchanged.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;

public class TradeStringHelper implements ValueFormatter {

    @Override
    public String formatAmount(String rawValue, String format) {
        // A null or empty format becomes the amount increment setting as a string, so callers can
        // leave the format out.
        if (TextUtils.isEmpty(format)) {
            format = String.valueOf(TradeSettings.getAmountIncValue(AppContextHolder
                    .getContext()));
        }
        return TradeUtils.formatOrDefault(rawValue, format);
    }

    @Override
    public String formatQuantity(String rawValue, String format) {
        // Quantities also fall back to the amount increment setting, not a separate quantity
        // setting.
        if (TextUtils.isEmpty(format)) {
            format = String.valueOf(TradeSettings.getAmountIncValue(AppContextHolder
                    .getContext()));
        }
        // Uses the non-zero variant, whereas formatAmount uses formatOrDefault.
        return TradeUtils.formatNonZeroValue(rawValue, format);
    }

    @Override
    public String formatValue(String rawValue, int decimalNum, String replacement) {
        return TradeUtils.formatWithScale(rawValue, decimalNum, replacement);
    }

    @Override
    public String formatPrice(String rawValue, int decimalNum,
                              String replacement) {
        return TradeUtils.formatNonZero(rawValue, decimalNum, replacement);
    }

    @Override
    public String formatRate(String rawValue, int decimalNum, String replacement) {
        // Rates are passed to roundToLotSize with the given decimal count and replacement.
        return TradeUtils.roundToLotSize(rawValue, decimalNum, replacement);
    }

}
