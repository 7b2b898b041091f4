/*
 * ValueFormatter for credit trading. When no step is given, amount and quantity fall back to the
 * credit amount increment stored in CreditTradePreferences; the other methods hand off to
 * CreditProductUtil or TradeUtils. No state is kept between calls.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;
import com.elveza.android.trade.util.CreditProductUtil;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;

public class AmountCalcAdapter implements ValueFormatter {
    @Override
    public String formatAmount(String stockAmount, String stockCount) {
        // A null or empty stockCount is replaced by the stored increment, read through the
        // app-wide context on every call.
        if (TextUtils.isEmpty(stockCount)) {
            stockCount = String.valueOf(
                    CreditTradePreferences.getAmountIncrement(AppContextHolder.getContext()));
        }

        return TradeUtils.formatOrDefault(stockAmount, stockCount);
    }

    @Override
    public String formatQuantity(String availableAmount, String step) {
        if (TextUtils.isEmpty(step)) {
            step = String.valueOf(
                    CreditTradePreferences.getAmountIncrement(AppContextHolder.getContext()));
        }
        return TradeUtils.formatNonZeroValue(availableAmount, step);
    }

    @Override
    public String formatValue(String formatAmount, int scale, String defaultValue) {
        // Unlike the price adapters, value and price go through CreditProductUtil's scale helpers
        // rather than TradeUtils.
        return CreditProductUtil.addToScale(formatAmount, scale, defaultValue);
    }

    @Override
    public String formatPrice(String price, int step, String defaultValue) {
        return CreditProductUtil.subtractToScale(price, step, defaultValue);
    }

    @Override
    public String formatRate(String upperLimit, int scale, String defaultValue) {
        return TradeUtils.roundDownLot(upperLimit, scale, defaultValue);
    }
}
