/*
 * Sell-side counterpart of the buy page, reusing the fields the base fragment shares. It relabels
 * the action button with the sell text and a green background, and swaps in sell strings for the
 * confirm dialog's title and button and for the maximum-quantity format. Orders and price requests
 * are built from the current code and the trimmed price, plus the amount for orders. The market
 * and the credit holder code come from TradeRule, and every request is sent through sendRequest
 * with the same task arguments as the buy page.
 */
package com.elveza.android.trade.fragment.credit;

import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.service.trade.request.credit.CreditOrderRequestBuilder;
import com.elveza.service.trade.request.credit.CreditRepayRequestBuilder;
import com.elveza.service.trade.common.TradeRule;

/**
 * 信用委托卖出页
 */
public class CreditEntrustSellFragment extends CreditEntrustBaseFragment {

    @Override
    protected void bindViews(View rootView) {
        // The restyling comes after the super call, so the sell text and background replace
        // whatever the base binding set.
        super.bindViews(rootView);
        buySellButton.setText(R.string.trade_sale_button);
        buySellButton.setBackgroundResource(R.drawable.shape_rectangle_round_3dip_border_1px_green_bg_green);
    }

    @Override
    protected String getConfirmButtonText() {
        return getString(R.string.credit_trade_dialog_positive_btn_text_confirm_sell);
    }

    @Override
    protected String getConfirmTitle() {
        return getString(R.string.credit_trade_dialog_title_text_confirm_sell);
    }
    /**
     * The hook keeps the base name onConfirmBuy, but on this page it builds and sends a sell
     * order.
     */
    @Override
    protected void onConfirmBuy() {
        requestCreditAccountInfo();
    }

    private void requestCreditAccountInfo() {
        // entrustDirection is the market of the current code on every order, and the holder code
        // is looked up from that result.
        entrustDirection = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
        String tssdm = TradeRule.getCreditStockHolderWithMarket(entrustDirection);
        String stockCode = stockQueryEdit.getmCurrentCode();
        String price = priceEditText.getText().toString().trim();
        String amount = amountEditText.getText().toString().trim();
        // "S" and "7" are the only values that differ from the buy order, whose other literals are
        // the same.
        TradeRequest request = new CreditOrderRequestBuilder("S", entrustDirection, tssdm, stockCode, price, amount, "0",
                "7", "").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }
    @Override
    protected void onPricePositive() {
        // As on the order path, the market here is always derived from the current code.
        String sczq = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
        String zqdm = stockQueryEdit.getmCurrentCode();
        String tssdm = TradeRule.getCreditStockHolderWithMarket(sczq);
        String price = priceEditText.getText().toString().trim();
        // "0S" and "7" pair with the buy page's "0B" and "6". As on that page, no amount is sent
        // on this path.
        TradeRequest request = new CreditRepayRequestBuilder("0S", sczq, tssdm, zqdm, price, "7").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    @Override
    protected String getMaxBuyNumberFormat() {
        return getString(R.string.trade_stock_sell_max_number);
    }
}
