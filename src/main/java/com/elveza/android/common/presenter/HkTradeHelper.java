package com.elveza.android.common.presenter;

import com.elveza.android.hk.trade.calc.TradePriceCalc;

public class HkTradeHelper implements ValueFormatter {

	@Override
	public String formatAmount(String result, String hint) {
		return TradePriceCalc.formatVolumeCapped(result, hint);

	}

	@Override
	public String formatQuantity(String quantity, String hint) {
		return TradePriceCalc.formatVolumeFloor(quantity, hint);

	}

	@Override
	public String formatValue(String rate, int position, String hint) {
		// One price tick up; formatPrice below goes one tick down using the exclusive tick size.
		// The hint is ignored in both.
		return TradePriceCalc.formatPrice(rate, position,
				TradePriceCalc.priceTickSize(rate));
	}

	@Override
	public String formatPrice(String price, int position, String hint) {
		return TradePriceCalc.formatPriceNonNegative(price, position,
				TradePriceCalc.priceTickSizeExclusive(price));
	}

	@Override
	public String formatRate(String code, int rate, String hint) {
		return TradePriceCalc.floorToLot(code, rate, hint);
	}

}
