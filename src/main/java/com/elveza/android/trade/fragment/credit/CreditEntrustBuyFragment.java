/*
 * Sends credit buy orders and price requests for the code currently entered in the fields this
 * page shares with the base fragment. Both paths read the current code and the trimmed price text,
 * and orders also read the amount text. They resolve the market and the credit holder code through
 * TradeRule, build a request, and pass it to sendRequest. No response handling appears in this
 * page.
 */
package com.elveza.android.trade.fragment.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.service.trade.request.credit.CreditOrderRequestBuilder;
import com.elveza.service.trade.request.credit.CreditRepayRequestBuilder;
import com.elveza.service.trade.common.TradeRule;

/**
 * 信用委托买入页
 */
public class CreditEntrustBuyFragment extends CreditEntrustBaseFragment {


    /**
     * All of the order work happens in requestCreditAccountInfo, which builds and sends the buy
     * order.
     */
    @Override
    protected void onConfirmBuy() {
        requestCreditAccountInfo();
    }

    private void requestCreditAccountInfo() {
        // The direction is derived from the current code's market on every order, so the holder
        // code passed below always matches the direction that is sent.
        entrustDirection = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
        String tssdm = TradeRule.getCreditStockHolderWithMarket(entrustDirection);
        String stockCode = stockQueryEdit.getmCurrentCode();
        // Price and amount are sent as the trimmed field text without being parsed, so an empty
        // field goes out as an empty string.
        String price = priceEditText.getText().toString().trim();
        String amount = amountEditText.getText().toString().trim();
        // Only "B" and "6" differ from the sell page's order, which passes "S" and "7" in the same
        // positions.
        TradeRequest request = new CreditOrderRequestBuilder("B", entrustDirection, tssdm, stockCode, price, amount, "0",
                "6", "").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    @Override
    protected void onPricePositive() {
        // Price request for the current code. Market and holder are derived the same way as on the
        // order path, and only the price is sent, with "0B" and "6".
        String sczq = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
        String zqdm = stockQueryEdit.getmCurrentCode();
        String tssdm = TradeRule.getCreditStockHolderWithMarket(sczq);
        String price = priceEditText.getText().toString().trim();
        TradeRequest request = new CreditRepayRequestBuilder("0B", sczq, tssdm, zqdm, price, "6").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }
}
