/*
 * Sell-side presenter that uses the stock's sell unit as the lot hint and supplies the sell
 * prompts and exceed message. It installs an HkTradeFormatter whatever the market, and it shows
 * exchange-rate replies as a sell value rounded to five decimals. Its group and edit queries
 * return false or null.
 */
package com.elveza.android.common.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elveza.android.common.view.CommonView;
import com.elveza.android.common.view.HkTradeView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.service.trade.resp.body.ExchangeRateQueryResp;

public class SellPresenter extends BaseTradePresenter {

	@Override
	public boolean isLoaded() {
		return false;
	}

	public SellPresenter(Context context, HkTradeView view, CommonView ov,
			String market) {
		super(context, view, ov);
		// Runs after super, so helper is set before any formatting callback can use it.
		initHelper(market);
	}

	@Override
	@NonNull
	protected int getExceedMaxMessageRes() {
		return R.string.trade_stocknum_sell_exceed_max_message;
	}

	@Override
	protected String getHint() {
		return stockInfo == null ? "" : stockInfo.getmMcdw();
	}

	@Override
	protected int getInputHintRes() {
		return R.string.trade_input_sell_price;
	}

	@Override
	protected int getAmountTip() {
		return R.string.trade_input_sell_amount;
	}

	@Override
	public String getGroupName() {

		// Returns null rather than "", so callers must handle null, as they must for getGroupId
		// and getGroupCode.
		return null;
	}

	@Override
	public boolean isEditable() {

		return false;
	}

	@Override
	public String getGroupId() {

		return null;
	}

	@Override
	public String getGroupCode() {

		return null;
	}

	@Override
	protected void initHelper(String market) {
		// The market argument is ignored.
		helper = new HkTradeFormatter();
	}

	@Override
	protected void handleQueryResult(ExchangeRateQueryResp resp) {
		view2.showSide(DecimalMath.roundScale(resp.getSellCustomerCode(), 5));
	}

}
