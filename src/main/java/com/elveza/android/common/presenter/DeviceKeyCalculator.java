/*
 * Implements ValueFormatter by handing each method to a TradeUtils helper, keeping no state of its
 * own.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;

/**
 * 数值计算器。
 */
public class DeviceKeyCalculator implements ValueFormatter {

	@Override
	public String formatAmount(String amount, String lotSize) {
		// An empty lotSize is replaced by the amount increment from TradeSettings, read through
		// the app context on each call; formatQuantity falls back the same way.
		return TradeUtils.clampMinimum200(amount, 
				TextUtils.isEmpty(lotSize)?String.valueOf(TradeSettings.getAmountIncValue(AppContextHolder.getContext())):lotSize);
	}

	@Override
	public String formatQuantity(String quantity, String lotSize) {
		return TradeUtils.formatNonZeroValue(quantity, 
				TextUtils.isEmpty(lotSize)?String.valueOf(TradeSettings.getAmountIncValue(AppContextHolder.getContext())):lotSize);
	}

	@Override
	public String formatValue(String quantity, int precalc, String lotSize) {
		return TradeUtils.formatWithScale(quantity, precalc, lotSize);
	}

	@Override
	public String formatPrice(String price, int precalc, String minprice) {
		return TradeUtils.formatNonZero(price, precalc, minprice);
	}

	@Override
	public String formatRate(String rate, int precalc, String unit) {
		return TradeUtils.roundToLotSizeMin200(rate, precalc, unit);
	}


}
