/*
 * Sell-side ValueFormatter delegating to the same TradePriceCalc helpers as HkBuyCalculator,
 * deriving a minimum price unit from the digits for both price methods.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.hk.trade.calc.TradePriceCalc;

public class HkSellCalculator implements ValueFormatter {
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
		// Rounds up to a lot via ceilToLot, unlike the buy side's floorToLot.
		return TradePriceCalc.ceilToLot(rate, digits, unit);
	}
}
