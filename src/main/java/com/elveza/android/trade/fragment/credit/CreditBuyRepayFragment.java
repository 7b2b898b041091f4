package com.elveza.android.trade.fragment.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.service.trade.request.credit.CreditOrderRequestBuilder;
import com.elveza.service.trade.request.credit.CreditRepayRequestBuilder;
import com.elveza.service.trade.common.TradeRule;

/**
 * 信用账户 买券还款
 * 
 */
public class CreditBuyRepayFragment extends CreditEntrustBaseFragment {

	public CreditBuyRepayFragment() {

	}

	@Override
	protected void onConfirmBuy() {
		requestCreditAccountInfo();
	}

	private void requestCreditAccountInfo() {
		// The market is derived from the current stock code on every order.
		entrustDirection = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
				// 获取股东号
		String shareHolder = TradeRule.getCreditStockHolderWithMarket(entrustDirection);
				//获取证券代码
		String stockCode = stockQueryEdit.getmCurrentCode();
				//price
		String price = priceEditText.getText().toString().trim();
				//amount
		String amount = amountEditText.getText().toString().trim();
		// Price and amount are sent as trimmed text, with no numeric checks here.
		TradeRequest request = (new CreditOrderRequestBuilder("B",
				entrustDirection,shareHolder,stockCode,price,amount,"0","B","")).build();
		sendRequest(new TradeRequestTask(request, 0, null, false));
	}

	@Override
	protected void onPricePositive() {
		// The market is always derived from the current code here; the stored entrustDirection is
		// not used.
		String marketCode = TradeRule.getMarketWithCode(stockQueryEdit
                .getmCurrentCode());
		String stockCode = stockQueryEdit.getmCurrentCode();
				// 获取股东号
		String shareHolder = TradeRule
				.getCreditStockHolderWithMarket(marketCode);

				// price
		String price = priceEditText.getText().toString().trim();

		TradeRequest request = (new CreditRepayRequestBuilder("0B", marketCode,shareHolder,stockCode,price,"B")).build();

		sendRequest(new TradeRequestTask(request, 0, null, false));
	}
}
