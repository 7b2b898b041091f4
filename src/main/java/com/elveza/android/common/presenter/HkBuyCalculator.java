/*
 * Implements ValueFormatter by delegating to TradePriceCalc; the two price methods first derive a
 * minimum price unit from the digits, with formatPrice using the strict variant.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.hk.trade.calc.TradePriceCalc;

/**
 * 港股数值计算器
 */
public class HkBuyCalculator implements ValueFormatter {

	@Override
	public String formatAmount(String amount, String lotsize) {
		return TradePriceCalc.formatVolumeCapped(amount, lotsize);
	}

	@Override
	public String formatQuantity(String quantity, String lotsize) {
		return TradePriceCalc.formatVolumeFloor(quantity, lotsize);
	}

	@Override
	public String formatValue(String value, int digits, String minPriceUnit) {
		return TradePriceCalc.formatPriceNonNegative(value, digits,
				TradePriceCalc.minPriceUnitByDigits(digits, minPriceUnit));
	}

	@Override
	public String formatPrice(String price, int digits, String minPriceUnit) {
		return TradePriceCalc.formatPrice(price, digits,
				TradePriceCalc.minPriceUnitByDigitsStrict(digits, minPriceUnit));
	}

	@Override
	public String formatRate(String rate, int digits, String unit) {
		// Rounds down to a lot, where HkSellCalculator rounds up; the other methods match it.
		return TradePriceCalc.floorToLot(rate, digits, unit);
	}

}
