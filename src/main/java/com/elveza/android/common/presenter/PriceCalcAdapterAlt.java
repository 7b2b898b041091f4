/*
 * ValueFormatter matching PriceCalcAdapter in its amount, quantity, value and price handling.
 * Empty steps fall back to the TradeSettings increment or to 100. Only formatRate differs: it
 * rounds with roundToLotSize instead of roundDownLot.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.util.AppContextHolder;

public class PriceCalcAdapterAlt implements ValueFormatter {
    @Override
    public String formatAmount(String stockAmount, String stockCount) {
        // A null or empty stockCount takes the stored increment when isApplyToThunderBuySell is
        // on, otherwise "100".
        if (TextUtils.isEmpty(stockCount)) {
            stockCount = (TradeSettings.isApplyToThunderBuySell(AppContextHolder.getContext()) ? String
                    .valueOf(TradeSettings
                            .getAmountIncValue(AppContextHolder.getContext())) : "100");
        }

        return TradeUtils.formatOrDefault(stockAmount, stockCount);
    }

    @Override
    public String formatQuantity(String availableAmount, String step) {
        if (TextUtils.isEmpty(step)) {
            // The settings are read again on each call, so no cached step can go out of date.
            step = (TradeSettings.isApplyToThunderBuySell(AppContextHolder.getContext()) ? String
                    .valueOf(TradeSettings
                            .getAmountIncValue(AppContextHolder.getContext())) : "100");
        }
        return TradeUtils.formatNonZeroValue(availableAmount, step);
    }

    @Override
    public String formatValue(String formatAmount, int scale, String defaultValue) {
        return TradeUtils.formatWithScale(formatAmount, scale, defaultValue);
    }

    @Override
    public String formatPrice(String price, int step, String defaultValue) {
        return TradeUtils.formatNonZero(price, step, defaultValue);
    }

    @Override
    public String formatRate(String upperLimit, int scale, String defaultValue) {
        // This is the one line that tells this adapter apart from PriceCalcAdapter.
        return TradeUtils.roundToLotSize(upperLimit, scale, defaultValue);
    }
}
