/*
 * Margin-buy order screen on CreditEntrustBaseFragment, which owns the stock, price and amount
 * fields and calls the hooks here. It relabels the button and gives the bottom area one tab with
 * the two-financial-subject list. It builds two requests from the current code: an order when the
 * user confirms, and a maximum-quantity query when a positive price is entered.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.trade.R;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.service.trade.request.credit.CreditEntrustRequest;
import com.elveza.service.trade.request.credit.CreditMaxAmountRequest;
import com.elveza.service.trade.common.TradeRule;

import java.util.ArrayList;

/**
 * 融资买入  
 * 功能简述： 融资买入页面
 */
public class CreditMarginBuyFragment extends CreditEntrustBaseFragment {

	public CreditMarginBuyFragment() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void bindViews(View rootView) {
		super.bindViews(rootView);
		buySellButton.setText("融资买入");
	}

	@Override
	protected Bundle getBottomFragmentArguments() {
		Bundle bundle = new Bundle();
		// Titles and classes are parallel lists, so entry i of one pairs with entry i of the
		// other.
		ArrayList<String> tabTitleList = new ArrayList<>();
		tabTitleList.add(mActivity.getResources().getString(R.string.credit_title_two_financial_subject));
		ArrayList<Class<?>> tabClassList = new ArrayList<>();
		tabClassList.add(CreditTwoFinancialSubjectFragment.class);
		bundle.putSerializable("BUNDLE_KEY_TAB_TITLE_LIST", tabTitleList);
		bundle.putSerializable("BUNDLE_KEY_TAB_CLASS_LIST", tabClassList);
		return bundle;
	}

	@Override
	protected void onConfirmBuy() {
		requestCreditAccountInfo();
	}

	//融资买入下单
	private void requestCreditAccountInfo() {
		// The market is derived from the stock code on every order.
		entrustDirection = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
		// The holder value depends on the market derived just above, so these two calls must stay
		// in this order.
		String exbreedBuySellDirection = TradeRule.getCreditStockHolderWithMarket(entrustDirection);
		String stockCode = stockQueryEdit.getmCurrentCode();
		// Price and amount are sent as the trimmed box text, so an empty box becomes an empty
		// string.
		String entrustPrice = priceEditText.getText().toString().trim();
		String entrustAmount = amountEditText.getText().toString().trim();
		TradeRequest request = new CreditEntrustRequest("B", entrustDirection, exbreedBuySellDirection, stockCode,
				entrustPrice, entrustAmount, "0", "a", "").build();
		sendRequest(new TradeRequestTask(request, 0, null, false));
	}

	@Override
	protected void onPricePositive() {
		// This local shadows the inherited entrustDirection, so a price lookup leaves the field
		// set by the last order unchanged.
		String entrustDirection = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
		String stockCode = stockQueryEdit.getmCurrentCode();
		String exbreedBuySellDirection = TradeRule.getCreditStockHolderWithMarket(entrustDirection);
		String entrustPrice = priceEditText.getText().toString().trim();
		TradeRequest request = new CreditMaxAmountRequest("0B", entrustDirection, exbreedBuySellDirection, stockCode,
				entrustPrice, "a").build();
		sendRequest(new TradeRequestTask(request, 0, null, false));
	}
}
