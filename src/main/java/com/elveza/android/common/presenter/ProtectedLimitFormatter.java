package com.elveza.android.common.presenter;

import com.elveza.android.trade.util.TradeUtils;

/**
 * 信用买入(保护限价股票)的数值格式化: 数量不少于200股, 与普通买入的保护限价版(DefaultPriceFormatter)一致, 步长用信用设置.
 */
public class ProtectedLimitFormatter extends DefaultPricePolicy {

    @Override
    public String formatAmount(String amount, String step) {
        return TradeUtils.clampMinimum200(amount, stepOrDefault(step));
    }

    @Override
    public String formatRate(String rate, int scale, String defaultValue) {
        return TradeUtils.roundDownLotMin200(rate, scale, defaultValue);
    }
}
