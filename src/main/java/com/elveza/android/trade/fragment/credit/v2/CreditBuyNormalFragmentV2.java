/*
 * Plain credit buy screen built on the base buy fragment. It uses CreditBuyDbPresenter and entrust
 * mode 0. It shows the available-assets tip in hintText, picks the button label from the price
 * mode, and sends tracking events when the amount-entry mode or amount field is used.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditBuyDbPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringResUtil;

import skin.lib.SkinManager;

/**
 * @describe 普通买入fragment
 */
public class CreditBuyNormalFragmentV2 extends CreditBuyBaseFragmentV2 {

	@Override
	protected void initTradeUi() {
		super.initTradeUi();
		// 设置提交按钮文字
		buySellButton.setText(StringResUtil.getString3(R.string.trade_credit_buy));

		// Among the buy screens here, normal uses 0, margin buy 1 and buy-to-repay 2.
		entrustMode = 0;
	}

	/**
	 * 创建 Presenter
	 */
	@Override
	public BaseTradePresenter2 createPresenter() {
		return new CreditBuyDbPresenter();
	}

	@Override
	public void showTip(final String info) {
		AppUtil2.post(new Runnable() {
			@Override
			public void run() {
				// Fills the available-assets format with the two skin colours and info, and
				// renders it in hintText from inside the posted Runnable.
				Spanned spanned = Html.fromHtml(
						StringResUtil.getFormattedString(R.string.buy_sell_available_assets_format,
								TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
								TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_20))), info));
				hintText.setText(spanned);
			}
		});
	}

	@Override
	protected void onPriceReset() {
		// When price entry is enabled, STI PHDJ mode with either protected limit or the special
		// flag gets the PH label. Without price entry, protected limit shows the simplified
		// entrust label inside the button text.
		if (isBsTrade()) {
			if (isStiPhdjMode() && isProtectedLimit) {
				buySellButton.setText(R.string.trade_credit_buy_ph);
			} else if (isStiPhdjMode() && isSpecialFlag){
				buySellButton.setText(R.string.trade_credit_buy_ph);
			} else {
				buySellButton.setText(R.string.trade_credit_buy);
			}
		} else if (isProtectedLimit) {
			buySellButton.setText(StringResUtil.getFormattedString(R.string.credit_buy_sell_btn_normal_buy_format, entrustType.getmLabelSimplified()));
		} else {
			buySellButton.setText(R.string.trade_credit_buy);
		}
	}

	@Override
	protected void onNumTotalClick() {
		Tracking.newEvent("rzrq.xbjy.ptmr.slsrkxz", (View) null).send();
	}

	@Override
	protected void onTotalFocusChanged(boolean bQuantityInputHasFocus) {
		if (bQuantityInputHasFocus) {
			Tracking.newEvent("rzrq.xbjy.ptmr.jesrk", (View) null).send();
		}
	}

	@Override
	protected void onItemNumSelected() {
		Tracking.newEvent("rzrq.xbjy.ptmr.aslxdxz", (View) null).send();
	}

	@Override
	protected void onItemTotalSelected() {
		Tracking.newEvent("rzrq.xbjy.ptmr.ajexdxz", (View) null).send();
	}

}
