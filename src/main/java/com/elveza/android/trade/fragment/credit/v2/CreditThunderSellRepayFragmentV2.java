/*
 * Sell-and-repay screen built on the shared credit sell fragment, using a CreditRepayPresenter.
 * Until a debt amount arrives, updateViewState fills repayButton with the debt template holding a
 * dash. showLimit later replaces it with the reported amount, drawn in a different value colour.
 * The screen also relabels the order button by trade mode, opens the full credit trade page on tab
 * 1, sub-tab 2, and commits one tracking event per user action under its own key prefix.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditRepayPresenter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.StringResUtil;
import skin.lib.SkinManager;

/**
 * 融资融券，偿还债务
 */
public class CreditThunderSellRepayFragmentV2 extends CreditThunderSellBaseFragmentV2 {

    // 需要创建Presenter
    @Override
    protected BaseTradePresenter2 createPresenter() {
        return new CreditRepayPresenter();
    }

    // 债务未查到前显示占位
    @Override
    protected void updateViewState() {
        // Both colour arguments are em_skin_color_16, resolved through SkinManager and turned into
        // hash colour strings. The amount argument is the dash symbol, so the placeholder shows a
        // dash in the same colour as its label. The final argument is empty.
        final String debtText = StringResUtil.getFormattedString(
                R.string.credit_thunder_debt_amount,
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                DataFormatter.SYMBOL_DASH, "");
        // The formatted template is parsed by Html.fromHtml into styled text before it is set on
        // the button.
        Spanned debtSpanned = Html.fromHtml(debtText);
        repayButton.setText(debtSpanned);
        repayButton.setVisibility(View.VISIBLE);
    }

    // 刷新按钮
    @Override
    protected void refreshEntrustList() {
        // With no account, the label and background stay as they were.
        if (buySellState instanceof CreditThunderBuySellBaseFragmentV2.NoAccountState) {
            return;
        }
        // Same three-way choice as the sibling screens, with repay-specific strings and the
        // entrust type's simplified label for non-BS isKcbStock trades.
        if (isBsTrade()) {
            if (isStibBoardEntrust()) {
                buyButton.setText(R.string.trade_credit_sell_repay_ph);
            } else {
                buyButton.setText(R.string.trade_credit_sell_repay);
            }
        } else if (isKcbStock) {
            buyButton.setText(StringResUtil.getFormattedString(R.string.credit_buy_sell_btn_repay_sell_format,
                    entrustType.getmLabelSimplified()));
        } else {
            buyButton.setText(R.string.trade_credit_sell_repay);
        }
        buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
    }

    // 跳转点击
    @Override
    protected void onJumpClick() {
        // Base handling runs first, then the link opens sub-tab 2 carrying the market-qualified
        // code and the stock name.
        super.onJumpClick();
        Uri uri = Uri.parse("dfcft://credittrade")
                .buildUpon()
                .appendQueryParameter("tradeflag", "credit")
                .appendQueryParameter("tab_position", "1")
                .appendQueryParameter("sub_tab_position", "2")
                .appendQueryParameter("is_trade_shortcut", "true")
                .appendQueryParameter("stock_code", stockCodeWithMarket)
                .appendQueryParameter("stock_name", stockName)
                .build();
        // If the URI cannot be handled, nothing happens.
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }
    }

    // 显示债务
    @Override
    public void showLimit(final String debtMoney) {
        // Logging runs on the calling thread, while the view change is posted through
        // AppUtil2.post.
        LogUtils.logDebug(TAG, String.format("queryDebtMoneySuccess:%s", debtMoney));
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                // Only null is skipped. An empty string still replaces the placeholder and leaves
                // an empty amount.
                if (debtMoney != null) {
                    // Differs from the placeholder only in the second colour, em_skin_color_15_1,
                    // and in using debtMoney as the amount.
                    final String debtText = StringResUtil.getFormattedString(
                            R.string.credit_thunder_debt_amount,
                            TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                            TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_15_1))),
                            debtMoney, "");
                    Spanned debtSpanned = Html.fromHtml(debtText);
                    repayButton.setText(debtSpanned);
                    repayButton.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    // 点击切换用户登录
    protected void bindSwitchUserLogEvent() {
        if (accountView == null) {
            return;
        }
        // buySellState is read each time getText runs. NoRzrqState yields the unregistered-switch
        // key, and any other state yields this screen's key.
        accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {
            @Override
            public String getText() {
                String startAction;
                if (buySellState instanceof CreditThunderBuySellBaseFragmentV2.NoRzrqState) {
                    startAction = "fx.btn.rzrqnotregister.switch";
                } else {
                    startAction = "fx.btn.rzrqsellandreturn.switch";
                }
                return startAction;
            }
        }));
    }

    @Override
    protected void onPriceFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Only focus gain is tracked. The (View) null cast selects the View overload of
            // newEvent.
            Tracking.newEvent("fx.btn.rzrqsellandreturn.price", (View) null).commit();
        }
    }

    @Override
    protected void onAmountFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            Tracking.newEvent("fx.btn.rzrqsellandreturn.number", (View) null).commit();
        }
    }

    @Override
    protected void onPriceMinus() {
        // This override and the ones below each commit one fixed event and change no state.
        Tracking.newEvent("fx.btn.rzrqsellandreturn.pricefall", (View) null).commit();
    }

    @Override
    protected void onPricePlus() {
        Tracking.newEvent("fx.btn.rzrqsellandreturn.priceraise", (View) null).commit();
    }

    @Override
    protected void onAmountMinus() {
        Tracking.newEvent("fx.btn.rzrqsellandreturn.numberfall", (View) null).commit();
    }

    @Override
    protected void onAmountPlus() {
        Tracking.newEvent("fx.btn.rzrqsellandreturn.numberraise", (View) null).commit();
    }

    @Override
    protected void onPayAll() {
        Tracking.newEvent("fx.btn.rzrqsellandreturn.all", (View) null).commit();
    }

    @Override
    protected void onPayHalf() {
        Tracking.newEvent("fx.btn.rzrqsellandreturn.half", (View) null).commit();
    }

    @Override
    protected void onPayThird() {
        Tracking.newEvent("fx.btn.rzrqsellandreturn.third", (View) null).commit();
    }

    @Override
    protected void onPayQuarter() {
        Tracking.newEvent("fx.btn.rzrqsellandreturn.quarter", (View) null).commit();
    }

    // 卖券还款
    @Override
    protected void trackBuySellClick() {
        Tracking.newEvent("fx.btn.rzrqsellandreturn.sellandreturn", (View) null).commit();
    }

    @Override
    protected void trackCloseClick() {
        Tracking.newEvent("fx.btn.rzrqsellandreturn.close", (View) null).commit();
    }

    protected void trackCodeEntry() {
        Tracking.newEvent("jy-kmkm.xyjy-mqhk.qpxd", (View) null).commit();
    }

}
