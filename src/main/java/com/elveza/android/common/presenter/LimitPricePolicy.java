package com.elveza.android.common.presenter;

import com.elveza.android.trade.util.TradeUtils;

/**
 * 信用卖出(科创板等保护限价股票)的数值格式化: 数量不少于200股, 与普通卖出的保护限价版(DeviceKeyCalculator)一致, 步长用信用设置.
 */
public class LimitPricePolicy extends DefaultPricePolicy {

    @Override
    public String formatAmount(String amount, String step) {
        return TradeUtils.clampMinimum200(amount, stepOrDefault(step));
    }

    @Override
    public String formatRate(String rate, int scale, String defaultValue) {
        return TradeUtils.roundToLotSizeMin200(rate, scale, defaultValue);
    }
}
