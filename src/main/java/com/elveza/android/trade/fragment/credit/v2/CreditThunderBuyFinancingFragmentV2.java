/*
 * Financing-buy variant of the thunder buy screen. It supplies CreditBuyRzPresenter, sets the buy
 * button label and red background according to the trade kind, opens the credit trade page at sub
 * tab 1 through a custom URL, and sends a Tracking event for each price, amount, pay-ratio and
 * button action. Every event key shown uses the fx.btn.rzrqfinancingbuy prefix, except the
 * NoRzrqState account-switch key and the full-page jump key.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.net.Uri;
import android.view.View;

import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditBuyRzPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringResUtil;
import skin.lib.SkinManager;

/**
 * 信用交易闪电买入融资买入模式的 V2 版本交易 Fragment
 */
public class CreditThunderBuyFinancingFragmentV2 extends CreditThunderBuyBaseFragmentV2 {

    @Override
    protected BaseTradePresenter2 createPresenter() {
        // Each call returns a new instance; the base clearInput depends on this to swap out the
        // old presenter.
        return new CreditBuyRzPresenter();
    }

    @Override
    protected void refreshEntrustList() {
        // With no account the button is left as it is, keeping both its current text and its
        // background.
        if (buySellState instanceof NoAccountState) {
            return;
        }

        // 根据委托方法更改'买入'不同名称
        if (isBsTrade()) {
            // 北交所股票委托方法刷新
            if (isStibBoardEntrust()) {
                buyButton.setText(R.string.trade_credit_margin_buy_ph);
            } else {
                buyButton.setText(R.string.trade_credit_margin_buy);
            }
        } else if (isKcbStock) {
            buyButton.setText(StringResUtil.getFormattedString(R.string.credit_buy_sell_btn_rz_buy_format, entrustType.getmLabelSimplified()));
        } else {
            buyButton.setText(R.string.trade_credit_margin_buy);
        }

        // The red background is applied on every path that gets past the NoAccountState check.
        buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn_v2));
    }


    @Override
    protected void onJumpClick() {
        // The parent handling runs before the jump URL is built.
        super.onJumpClick();
        Uri uri = Uri.parse("dfcft://credittrade")
            .buildUpon()
            // 表明当前 URL 是指向信用交易页面的 URL
            .appendQueryParameter("tradeflag", "credit")
            // 对应信用交易的 Tab 位置
            .appendQueryParameter("tab_position", "0")
            // 对应信用交易的子 Tab 位置
            .appendQueryParameter("sub_tab_position", "1")
            // 表明当前是通过闪电交易进入
            .appendQueryParameter("is_trade_shortcut", "true")
            .appendQueryParameter("stock_code", stockCodeWithMarket)
            .appendQueryParameter("stock_name", stockName)
            .build();

        // The URL is dispatched only when CustomURL reports that it can handle it; otherwise the
        // click does nothing further.
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }
    }


    protected void initUserSwitchLog() {
        // If accountView is null, no switch-log key is registered.
        if (accountView == null) {
            return;
        }
        accountView.setmClickSwitchUserLogEvent(
            new TextHolder(new TextHolder.TextProvider() {
                @Override
                public String getText() {
                    if (buySellState instanceof NoRzrqState) {
                        return "fx.btn.rzrqnotregister.switch";
                    }
                    return "fx.btn.rzrqfinancingbuy.switch";
                }
            }));
    }


    @Override
    protected void onPriceFocusChanged(boolean focused) {
        // Only gaining focus is tracked; losing focus sends nothing.
        if (focused) {
            Tracking.newEvent("fx.btn.rzrqfinancingbuy.price", (View) null).send();
        }
    }


    @Override
    protected void onAmountFocusChanged(boolean focused) {
        if (focused) {
            Tracking.newEvent("fx.btn.rzrqfinancingbuy.number", (View) null).send();
        }
    }

    @Override
    protected void onPriceMinus() {
        Tracking.newEvent("fx.btn.rzrqfinancingbuy.pricefall", (View) null).send();
    }


    @Override
    protected void onPricePlus() {
        Tracking.newEvent("fx.btn.rzrqfinancingbuy.priceraise", (View) null).send();
    }


    @Override
    protected void onAmountMinus() {
        Tracking.newEvent("fx.btn.rzrqfinancingbuy.numberfall", (View) null).send();
    }


    @Override
    protected void onAmountPlus() {
        Tracking.newEvent("fx.btn.rzrqfinancingbuy.numberraise", (View) null).send();
    }


    @Override
    protected void onPayAll() {
        Tracking.newEvent("fx.btn.rzrqfinancingbuy.all", (View) null).send();
    }


    @Override
    protected void onPayHalf() {
        Tracking.newEvent("fx.btn.rzrqfinancingbuy.half", (View) null).send();
    }


    @Override
    protected void onPayThird() {
        Tracking.newEvent("fx.btn.rzrqfinancingbuy.third", (View) null).send();
    }


    @Override
    protected void onPayQuarter() {
        Tracking.newEvent("fx.btn.rzrqfinancingbuy.quarter", (View) null).send();
    }


    @Override
    protected void trackBuySellClick() {
        Tracking.newEvent("fx.btn.rzrqfinancingbuy.financingbuy", (View) null).send();
    }


    @Override
    protected void trackCloseClick() {
        Tracking.newEvent("fx.btn.rzrqfinancingbuy.close", (View) null).send();
    }

    @Override
    protected void onJumpFrameClick() {
        // The full-frame jump uses a key format that differs from the fx.btn keys above.
        Tracking.newEvent("jy-kmkm.xyjy-rzmr.qpxd", (View) null).send();
    }
}
