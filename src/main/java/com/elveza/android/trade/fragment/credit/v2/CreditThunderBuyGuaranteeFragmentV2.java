/*
 * Guarantee-buy variant of the thunder buy screen. It supplies CreditBuyDbPresenter, labels the
 * buy button by trade kind, and opens the credit trade page at sub tab 0 through a custom URL.
 * Each price, amount, pay-ratio and button action sends a Tracking event under the
 * fx.btn.rzrqguaranteebuy prefix. Unlike the financing and repay variants shown, it overrides
 * updateTipsPopup to return true.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.net.Uri;
import android.view.View;

import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditBuyDbPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringResUtil;
import skin.lib.SkinManager;

/**
 * 信用交易闪电买入担保品买入模式的 V2 版本交易 Fragment
 */
public class CreditThunderBuyGuaranteeFragmentV2 extends CreditThunderBuyBaseFragmentV2 {

    @Override
    protected BaseTradePresenter2 createPresenter() {
        // Each call returns a new instance, which clearInput in the base class installs as both
        // presenters.
        return new CreditBuyDbPresenter();
    }

    @Override
    protected void refreshEntrustList() {
        // With no account the method returns early, so the button keeps its previous text and
        // background.
        if (buySellState instanceof NoAccountState) {
            return;
        }

        // 根据委托方式刷新'买入'按钮显示名称
        if (isBsTrade()) {
            // 北交所股票委托方法刷新

            if (isStibBoardEntrust()) {
                buyButton.setText(R.string.trade_credit_buy_ph);
            } else {

                buyButton.setText(R.string.trade_credit_buy);
            }
        } else if (isKcbStock) {
            buyButton.setText(StringResUtil.getFormattedString(R.string.credit_buy_sell_btn_normal_buy_format, entrustType.getmLabelSimplified()));
        } else {
            buyButton.setText(R.string.trade_credit_buy);
        }

        // The background is set after the text on every path that passes the NoAccountState check.
        buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn_v2));
    }

    @Override
    protected void onJumpClick() {
        // The parent handling runs before the jump URL is built.
        super.onJumpClick();
        // sub_tab_position 0 selects this mode's tab; the financing variant sends 1 and the repay
        // variant sends 2.
        Uri uri = Uri.parse("dfcft://credittrade")
            .buildUpon()
            // 表明当前 URL 是指向信用交易页面的 URL
            .appendQueryParameter("tradeflag", "credit")
            // 对应信用交易的 Tab 位置
            .appendQueryParameter("tab_position", "0")
            // 对应信用交易的子 Tab 位置
            .appendQueryParameter("sub_tab_position", "0")
            // 表明当前是通过闪电交易进入
            .appendQueryParameter("is_trade_shortcut", "true")
            .appendQueryParameter("stock_code", stockCodeWithMarket)
            .appendQueryParameter("stock_name", stockName)
            .build();

        // Nothing is opened when CustomURL cannot handle the built URL.
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }
    }


    protected void initUserSwitchLog() {
        // If accountView is null, the switch-log provider is not attached.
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
                    return "fx.btn.rzrqguaranteebuy.switch";
                }
            }));
    }

    @Override
    protected boolean updateTipsPopup() {
        // This is fixed at true regardless of state; the two sibling variants keep the parent's
        // answer.
        return true;
    }


    @Override
    protected void onPriceFocusChanged(boolean focused) {
        if (focused) {
            Tracking.newEvent("fx.btn.rzrqguaranteebuy.price", (View) null).send();
        }
    }


    @Override
    protected void onAmountFocusChanged(boolean focused) {

        // Only the focus-gained transition sends an event.
        if (focused) {
            Tracking.newEvent("fx.btn.rzrqguaranteebuy.number", (View) null).send();
        }
    }

    @Override
    protected void onPriceMinus() {
        Tracking.newEvent("fx.btn.rzrqguaranteebuy.pricefall", (View) null).send();
    }


    @Override
    protected void onPricePlus() {
        Tracking.newEvent("fx.btn.rzrqguaranteebuy.priceraise", (View) null).send();
    }


    @Override
    protected void onAmountMinus() {
        Tracking.newEvent("fx.btn.rzrqguaranteebuy.numberfall", (View) null).send();
    }


    @Override
    protected void onAmountPlus() {
        Tracking.newEvent("fx.btn.rzrqguaranteebuy.numberraise", (View) null).send();
    }


    @Override
    protected void onPayAll() {
        Tracking.newEvent("fx.btn.rzrqguaranteebuy.all", (View) null).send();
    }


    @Override
    protected void onPayHalf() {
        Tracking.newEvent("fx.btn.rzrqguaranteebuy.half", (View) null).send();
    }


    @Override
    protected void onPayThird() {
        Tracking.newEvent("fx.btn.rzrqguaranteebuy.third", (View) null).send();
    }


    @Override
    protected void onPayQuarter() {
        Tracking.newEvent("fx.btn.rzrqguaranteebuy.quarter", (View) null).send();
    }


    @Override
    protected void trackBuySellClick() {
        Tracking.newEvent("fx.btn.rzrqguaranteebuy.guaranteebuy", (View) null).send();
    }

    @Override
    protected void trackCloseClick() {
        Tracking.newEvent("fx.btn.rzrqguaranteebuy.close", (View) null).send();
    }

    @Override
    protected void onJumpFrameClick() {
        // The full-frame jump uses its own key format, not the fx.btn prefix.
        Tracking.newEvent("jy-kmkm.xyjy-ptmr.qpxd", (View) null).send();
    }
}
