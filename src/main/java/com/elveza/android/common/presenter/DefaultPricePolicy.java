package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.trade.util.CreditProductUtil;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;

/**
 * 信用卖出(普通股票)的数值格式化: 卖出数量按步长取整, 与普通卖出(TradeStringHelper)一致, 步长用信用设置.
 */
public class DefaultPricePolicy implements ValueFormatter {

    /**
     * An empty step takes the credit amount increment.
     */
    protected static String stepOrDefault(String step) {
        return TextUtils.isEmpty(step)
                ? String.valueOf(CreditTradePreferences.getAmountIncrement(AppContextHolder.getContext())) : step;
    }

    @Override
    public String formatAmount(String amount, String step) {
        return TradeUtils.formatOrDefault(amount, stepOrDefault(step));
    }

    @Override
    public String formatQuantity(String quantity, String step) {
        return TradeUtils.formatNonZeroValue(quantity, stepOrDefault(step));
    }

    @Override
    public String formatValue(String value, int scale, String defaultValue) {
        return CreditProductUtil.addToScale(value, scale, defaultValue);
    }

    @Override
    public String formatPrice(String price, int scale, String defaultValue) {
        return CreditProductUtil.subtractToScale(price, scale, defaultValue);
    }

    @Override
    public String formatRate(String rate, int scale, String defaultValue) {
        return TradeUtils.roundToLotSize(rate, scale, defaultValue);
    }
}
