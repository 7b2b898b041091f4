/*
 * Implements ValueFormatter by passing each call to one TradeUtils routine. The two quantity
 * methods first substitute the step saved in TradeSettings when the caller gives none.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;

/**
 * 数量步长为空时使用设置中的默认步长
 */
public class DefaultPriceFormatter implements ValueFormatter {

    @Override
    public String formatAmount(String stock, String amountIncValue) {
        // TextUtils.isEmpty treats null and an empty step alike, so both use the stored step. That
        // step is read through the application context and turned into text with String.valueOf.
        if (TextUtils.isEmpty(amountIncValue)) {
            return TradeUtils.clampMinimum200(stock,
                    String.valueOf(TradeSettings
                            .getAmountIncValue(AppContextHolder.getContext())));
        }
        return TradeUtils.clampMinimum200(stock, amountIncValue);
    }

    @Override
    public String formatQuantity(String stock, String amountIncValue) {
        // Same fallback as formatAmount, but the result comes from formatNonZeroValue rather than
        // clampMinimum200.
        if (TextUtils.isEmpty(amountIncValue)) {
            return TradeUtils.formatNonZeroValue(stock,
                    String.valueOf(TradeSettings
                            .getAmountIncValue(AppContextHolder.getContext())));
        }
        return TradeUtils.formatNonZeroValue(stock, amountIncValue);
    }

    /**
     * The remaining methods pass their arguments straight through: formatValue to formatWithScale,
     * formatPrice to formatNonZero and formatRate to roundDownLotMin200.
     */
    @Override
    public String formatValue(String input, int count, String remark) {
        return TradeUtils.formatWithScale(input, count, remark);
    }

    @Override
    public String formatPrice(String price, int count, String remark) {
        return TradeUtils.formatNonZero(price, count, remark);
    }

    @Override
    public String formatRate(String price, int count, String remark) {
        return TradeUtils.roundDownLotMin200(price, count, remark);
    }

}
