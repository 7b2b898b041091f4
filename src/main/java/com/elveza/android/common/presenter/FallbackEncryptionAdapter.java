/*
 * Value formatter for credit trading whose defaults and step helpers depend on the credit
 * preference isApplyToThunderBuySell. With the preference on, an empty maxValue falls back to the
 * configured amount increment, and value and price move by price step. With it off, the fallback
 * is the fixed "100", and they move by scale unit. formatValue and formatPrice ignore max, while
 * formatRate always uses roundToLotSize.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.trade.util.CreditProductUtil;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;

public class FallbackEncryptionAdapter implements ValueFormatter {

    @Override
    public String formatAmount(String input, String maxValue) {
        // A non-empty maxValue wins whatever the preference is. For example, an empty maxValue
        // with the preference off gives formatOrDefault(input, "100").
        return TradeUtils.formatOrDefault(input, TextUtils.isEmpty(maxValue) ?
                (CreditTradePreferences.isApplyToThunderBuySell(AppContextHolder.getContext()) ?
                        String.valueOf(CreditTradePreferences.getAmountIncrement(AppContextHolder.getContext())) : "100") : maxValue);
    }

    @Override
    public String formatQuantity(String input, String maxValue) {
        return TradeUtils.formatNonZeroValue(input, TextUtils.isEmpty(maxValue) ?
                (CreditTradePreferences.isApplyToThunderBuySell(AppContextHolder.getContext()) ?
                        String.valueOf(CreditTradePreferences.getAmountIncrement(AppContextHolder.getContext())) : "100") : maxValue);
    }

    @Override
    public String formatValue(String input, int precision, String max) {
        // The preference is read again on every call, so a change takes effect on the next format
        // without recreating the adapter.
        return CreditTradePreferences.isApplyToThunderBuySell(AppContextHolder.getContext()) ?
                CreditProductUtil.increaseByPriceStep(input, precision)
                : CreditProductUtil.increaseByScaleUnitCapped(input, precision);
    }

    @Override
    public String formatPrice(String input, int precision, String max) {
        return CreditTradePreferences.isApplyToThunderBuySell(AppContextHolder.getContext()) ?
                CreditProductUtil.decreaseByPriceStep(input, precision)
                : CreditProductUtil.decreaseByScaleUnit(input, precision);
    }

    @Override
    public String formatRate(String input, int precision, String max) {
        return TradeUtils.roundToLotSize(input, precision, max);
    }

}
