/*
 * Short-sell counterpart of the margin-buy screen on the same base class. Besides the button label
 * and green background, it uses sell wording for the confirm dialog title, the confirm button and
 * the maximum-quantity text. The bottom tab shows the short-positions list. Its two requests
 * mirror the buy side, with S in place of B and uppercase A in place of lowercase a.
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
 * 两融 融券卖出
 * 功能简述： 两融融券卖出页面
 */
public class CreditMarginSellFragment extends CreditEntrustBaseFragment {
    public CreditMarginSellFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        buySellButton.setText("融券卖出");
        buySellButton.setBackgroundResource(R.drawable.shape_rectangle_round_3dip_border_1px_green_bg_green);
    }

    @Override
    protected Bundle getBottomFragmentArguments() {
        Bundle bundle = new Bundle();
        // There is one tab here, and the title list and class list must keep the same length and
        // order.
        ArrayList<String> tabTitleList = new ArrayList<>();
        tabTitleList.add(mActivity.getResources().getString(R.string.credit_title_short_positions));
        ArrayList<Class<?>> tabClassList = new ArrayList<>();
        tabClassList.add(CreditShortPositionsFragment.class);
        bundle.putSerializable("BUNDLE_KEY_TAB_TITLE_LIST", tabTitleList);
        bundle.putSerializable("BUNDLE_KEY_TAB_CLASS_LIST", tabClassList);
        return bundle;
    }

    @Override
    protected String getConfirmButtonText() {
        return getString(R.string.credit_trade_dialog_positive_btn_text_confirm_sell);
    }

    @Override
    protected String getMaxBuyNumberFormat() {
        return getString(R.string.trade_stock_sell_max_number);
    }

    @Override
    protected String getConfirmTitle() {
        return getString(R.string.credit_trade_dialog_title_text_confirm_sell);
    }

    @Override
    protected void onConfirmBuy() {
        requestCreditAccountInfo();
    }

    //融券卖出下单
    private void requestCreditAccountInfo() {
        // As on the buy side, the market is taken from the code on every order.
        entrustDirection = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
        // The holder is looked up from the market derived on the line above, so that order is
        // required.
        String exbreedSellDirection = TradeRule.getCreditStockHolderWithMarket(entrustDirection);
        String stockCode = stockQueryEdit.getmCurrentCode();
        String entrustPrice = priceEditText.getText().toString().trim();
        String entrustAmount = amountEditText.getText().toString().trim();
        // The amount is the trimmed box text, so an empty box sends an empty string.
        TradeRequest request = new CreditEntrustRequest("S", entrustDirection, exbreedSellDirection, stockCode,
                entrustPrice, entrustAmount, "0", "A", "").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    @Override
    protected void onPricePositive() {
        // Declared locally, this entrustDirection hides the inherited field, so checking the
        // maximum does not change the value the last order stored.
        String entrustDirection = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
        String stockCode = stockQueryEdit.getmCurrentCode();
        String exbreedSellDirection = TradeRule.getCreditStockHolderWithMarket(entrustDirection);
        String entrustPrice = priceEditText.getText().toString().trim();
        // Unlike the order, this query sends no amount, only direction, market, holder, code and
        // price.
        TradeRequest request = new CreditMaxAmountRequest("0S", entrustDirection, exbreedSellDirection, stockCode,
                entrustPrice, "A").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }
}
