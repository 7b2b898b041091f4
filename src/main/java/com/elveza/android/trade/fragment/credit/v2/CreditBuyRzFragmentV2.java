/*
 * Margin-financing buy screen on the base buy fragment. It uses CreditBuyRzPresenter, entrust mode
 * 1 and the rzbuyFragment source type. Its button label depends on the price mode.
 */
package com.elveza.android.trade.fragment.credit.v2;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditBuyRzPresenter;
import com.elveza.android.trade.R;
import com.elveza.android.util.StringResUtil;

/**
 *
 * @describe 信用买入
 */
public class CreditBuyRzFragmentV2 extends CreditBuyBaseFragmentV2 {

	@Override
	protected void initTradeUi() {
		super.initTradeUi();
		tradeTypeLayout.disableClick(); // 名称不可点击
		priceInput.setOnFocusChangeListener(this);
		// 设置提交按钮文字
		buySellButton.setText(StringResUtil.getString3(R.string.trade_credit_margin_buy));

		entrustMode = 1;
	}

	/**
	 * 创建 Presenter
	 */
	@Override
	public BaseTradePresenter2 createPresenter() {
		return new CreditBuyRzPresenter();
	}

	@Override
	protected CreditTradeListBaseAdapter.SourceType getSourceType() {
		return CreditTradeListBaseAdapter.SourceType.rzbuyFragment;
	}

	@Override
	protected void onPriceReset() {
		// When price entry is enabled the label depends only on STI PHDJ mode. Otherwise protected
		// limit puts the simplified entrust label into the margin-buy format, and all other cases
		// use the plain margin-buy text.
		if (isBsTrade()) {
			if (isStiPhdjMode()) {
				buySellButton.setText(R.string.trade_credit_margin_buy_ph);
			} else {
				buySellButton.setText(R.string.trade_credit_margin_buy);
			}
		} else if (isProtectedLimit) {
			buySellButton.setText(StringResUtil.getFormattedString(R.string.credit_buy_sell_btn_rz_buy_format, entrustType.getmLabelSimplified()));
		} else {
			buySellButton.setText(R.string.trade_credit_margin_buy);
		}
	}

}
