package com.elveza.android.common.presenter;

import com.elveza.android.hk.trade.calc.TradePriceCalc;

/**
 * Delegates to TradePriceCalc. The presenter passes its hint as the price argument.
 */
public class HkTradeFormatter implements ValueFormatter {

    @Override
    public String formatAmount(String available, String price) {
        return TradePriceCalc.formatVolumeCapped(available, price);
    }

    @Override
    public String formatQuantity(String available, String price) {
        return TradePriceCalc.formatVolumeFloor(available, price);
    }

    @Override
    public String formatValue(String value, int direction, String price) {
        // One tick up; ignores price, the step is derived from value itself, here and in formatPrice.
        return TradePriceCalc.formatPrice(value, direction, TradePriceCalc.priceTickSize(value));
    }

    @Override
    public String formatPrice(String value, int direction, String price) {
        // One tick down, never below zero.
        return TradePriceCalc.formatPriceNonNegative(value, direction, TradePriceCalc.priceTickSizeExclusive(value));
    }

    @Override
    public String formatRate(String value, int direction, String price) {
        return TradePriceCalc.ceilToLot(value, direction, price);
    }

}
