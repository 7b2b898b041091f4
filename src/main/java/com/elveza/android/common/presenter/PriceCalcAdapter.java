/*
 * ValueFormatter for ordinary stock trading. When no step is given, amount and quantity default to
 * the increment from TradeSettings, or to 100 if that setting is off. Value and price go through
 * TradeUtils scale helpers, and no state is kept between calls.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.util.AppContextHolder;

/**
 * formatter adapter
 */

public class PriceCalcAdapter implements ValueFormatter {
    @Override
    public String formatAmount(String stockAmount, String stockCount) {
        // Example: with isApplyToThunderBuySell false and an empty stockCount, the step becomes
        // "100". With it true, the stored increment is used instead.
        if (TextUtils.isEmpty(stockCount)) {
            stockCount = (TradeSettings.isApplyToThunderBuySell(AppContextHolder.getContext()) ? String
                    .valueOf(TradeSettings
                            .getAmountIncValue(AppContextHolder.getContext())) : "100");
        }

        return TradeUtils.formatOrDefault(stockAmount, stockCount);
    }

    @Override
    public String formatQuantity(String availableAmount, String step) {
        // Same fallback as formatAmount. The settings are read on every call, so a changed setting
        // takes effect without building a new adapter.
        if (TextUtils.isEmpty(step)) {
            step = (TradeSettings.isApplyToThunderBuySell(AppContextHolder.getContext()) ? String
                    .valueOf(TradeSettings
                            .getAmountIncValue(AppContextHolder.getContext())) : "100");
        }
        return TradeUtils.formatNonZeroValue(availableAmount, step);
    }

    @Override
    public String formatValue(String formatAmount, int scale, String defaultValue) {
        // Value and price rely on TradeUtils alone, where the credit adapter uses
        // CreditProductUtil.
        return TradeUtils.formatWithScale(formatAmount, scale, defaultValue);
    }

    @Override
    public String formatPrice(String price, int step, String defaultValue) {
        return TradeUtils.formatNonZero(price, step, defaultValue);
    }

    /**
     * This is the only method that differs from PriceCalcAdapterAlt: the rate goes through
     * roundDownLot rather than roundToLotSize.
     */
    @Override
    public String formatRate(String upperLimit, int scale, String defaultValue) {
        return TradeUtils.roundDownLot(upperLimit, scale, defaultValue);
    }
}
