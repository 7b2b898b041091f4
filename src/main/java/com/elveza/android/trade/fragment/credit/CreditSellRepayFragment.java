/*
 * Sell-to-repay order screen built on the shared credit entrust form. It relabels and recolours
 * the trade button. On confirmation it sends a credit entrust order with the code, price and
 * amount from the form. When a price is confirmed, it asks for the maximum quantity. Both requests
 * take the market from the current stock code and the stockholder account from that market.
 */
package com.elveza.android.trade.fragment.credit;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.trade.R;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.request.credit.CreditEntrustRequest;
import com.elveza.service.trade.request.credit.CreditMaxNumberRequest;

/**
 * Description   卖券还款界面
 */

public class CreditSellRepayFragment extends CreditEntrustBaseFragment {

    /**
     * Boolean.FALSE unboxes to false, so this branch never runs.
     */
    public CreditSellRepayFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void bindViews(View root) {
        // Runs after the base binding, so the text and background set below override the inherited
        // button's look.
        super.bindViews(root);

        //改变交易按钮字样与样式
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

    @Override
    protected void onConfirmBuy() {
        // Confirmation goes straight to the entrust request; the inherited name onConfirmBuy is
        // kept even though this screen sells.
        requestCreditAccountInfo();
    }

    private void requestCreditAccountInfo() {
        // The market is derived from the current code on every confirmation and kept in the field.
        entrustDirection = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
        // The stockholder account is picked from the market just stored, so codes from different
        // markets use different accounts.
        String stockholder = TradeRule.getCreditStockHolderWithMarket(entrustDirection);
        String mCurrentCode = stockQueryEdit.getmCurrentCode();
        // Price and amount are sent as typed, only trimmed of surrounding spaces.
        String price = priceEditText.getText().toString().trim();
        String amount = amountEditText.getText().toString().trim();
        // The fixed arguments "S", "0", "b" and the empty string are the same on every
        // confirmation; only market, account, code, price and amount change.
        CreditEntrustRequest entrustRequest = new CreditEntrustRequest("S", entrustDirection, stockholder, mCurrentCode, price, amount, "0", "b", "");
        TradeRequest request = entrustRequest.build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    @Override
    protected void onPricePositive() {
        // This local entrustDirection shadows the field, so a max-quantity query leaves the stored
        // market unchanged.
        String entrustDirection = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
        String mCurrentCode = stockQueryEdit.getmCurrentCode();
        String stockholder = TradeRule.getCreditStockHolderWithMarket(entrustDirection);
        String price = priceEditText.getText().toString().trim();
        // Sent with the fixed values "0S" and "b" and no amount, since the reply supplies the
        // quantity.
        CreditMaxNumberRequest maxNumberRequest = new CreditMaxNumberRequest("0S", entrustDirection, stockholder, mCurrentCode, price, "b");
        TradeRequest request = maxNumberRequest.build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    @Override
    protected String getMaxBuyNumberFormat() {
        // Supplies the sell variant of the maximum-quantity text format.
        return getString(R.string.trade_stock_sell_max_number);
    }
}
