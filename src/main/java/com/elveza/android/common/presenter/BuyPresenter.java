/*
 * Buy-side presenter that reads the stock's buy unit, trading attributes and variety fields from
 * stockInfo and supplies the buy prompts and the exceed message. When the market changes,
 * onMarketChanged picks a formatter by market code.
 */
package com.elveza.android.common.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.view.CommonView;
import com.elveza.android.common.view.HkTradeView;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class BuyPresenter extends HkTradeOrderPresenter {

	public BuyPresenter(HkTradeView v, CommonView ov, String market) {
		super(v, ov);
		setMarket(market);
	}

	@Override
	public boolean isLoaded() {
		// True only when a stock is loaded and its getmSfggq flag is "1".
		if (stockInfo == null) {
			return false;
		}
		return "1".equals(stockInfo.getmSfggq());

	}

	@Override
	@NonNull
	protected int getExceedMaxMessageRes() {
		return R.string.trade_stocknum_exceed_max_message;
	}

	@Override
	protected String getHint() {
		// The buy unit serves as the lot hint, or "" before a stock is loaded.
		return stockInfo == null ? "" : stockInfo.getmMrdw();
	}

	@Override
	protected int getInputHintRes() {
		return R.string.trade_input_buy_price;
	}

	@Override
	protected int getAmountHintRes() {
		return R.string.trade_input_buy_amount;
	}

	@Override
	public String getGroupName() {
		return stockInfo == null ? "" : stockInfo.getmJyjzr();
	}

	@Override
	protected boolean isStockMissing() {
		// True only for the HK market code when a stock is loaded whose currency is none of HKD,
		// CNY or USD.
		return HkTradeDict.scdm_hk.getValue().equals(marketType)
				&& stockInfo != null
				&& !HkTradeDict.hblx_hkd.getValue().equals(stockInfo.getmHblx())
				&& !HkTradeDict.hblx_cny.getValue().equals(
						stockInfo.getmHblx())
				&& !HkTradeDict.hblx_usd.getValue().equals(
						stockInfo.getmHblx());
	}

	@Override
	protected void onMarketChanged(String rate) {
		// Any code other than the HK and US constants leaves the formatter unchanged.
		if (MarketCodeConstants.hkMarketCode.equals(rate)) {
			formatter = new HkTradeHelper();
		} else if (MarketCodeConstants.usMarketCode.equals(rate)) {
			formatter = new HkBuyCalculator();
		}

	}

	@Override
	public boolean isEditable() {
		// Editable when getmGgpz is "11", "3" or "6", or when getmMgpz is "8".
		return stockInfo != null
				&& ("11".equals(stockInfo.getmGgpz())
						|| "3".equals(stockInfo.getmGgpz())
						|| "6".equals(stockInfo.getmGgpz()) || "8"
							.equals(stockInfo.getmMgpz()));
	}

	@Override
	public String getGroupId() {
		// Prefers the getmGgpzmc name, then the getmMgpzmc name, and otherwise returns "".
		if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmGgpzmc())) {
			return stockInfo.getmGgpzmc();
		}
		if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMgpzmc())) {
			return stockInfo.getmMgpzmc();
		}
		return "";
	}

	@Override
	public String getGroupCode() {
		// Uses the same fallback order as getGroupId, applied to the code fields.
		if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmGgpz())) {
			return stockInfo.getmGgpz();
		}
		if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMgpz())) {
			return stockInfo.getmMgpz();
		}
		return "";
	}

}
