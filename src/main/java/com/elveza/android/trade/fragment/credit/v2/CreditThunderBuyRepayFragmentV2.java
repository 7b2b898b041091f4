/*
 * Repay variant of the thunder buy screen. It supplies CreditBuyMqPresenter, labels the buy button
 * by trade kind, and opens the credit trade page at sub tab 2. It also drives repayButton to show
 * how many shares still need repaying: updateViewState shows a dash placeholder, and
 * showConfirmMessage later posts the real figure with the stock name. isUserAvailable2 passes
 * straight to buySellState.onAction. Tracking events use the fx.btn.rzrqbuyandreturn prefix.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditBuyMqPresenter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import skin.lib.SkinManager;

/**
 * 信用交易闪电买入买券还券模式的 V2 版本交易 Fragment
 */
public class CreditThunderBuyRepayFragmentV2 extends CreditThunderBuyBaseFragmentV2 {

    @Override
    protected BaseTradePresenter2 createPresenter() {
        // Each call returns a new instance; the base clearInput installs it as both
        // buySellPresenter and tradePresenter.
        return new CreditBuyMqPresenter();
    }

    @Override
    protected void updateViewState() {
        // The placeholder uses em_skin_color_16 for both colours, with a dash and an empty name,
        // until showConfirmMessage supplies the real number.
        Spanned amountText = Html.fromHtml(StringResUtil.getFormattedString(R.string.credit_thunder_need_repay_amount,
            TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
            TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
            DataFormatter.SYMBOL_DASH, ""));

        repayButton.setText(amountText);
        // repayButton is made visible here as well, so the repay line shows even before any figure
        // has arrived.
        repayButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void refreshEntrustList() {
        // With no account the button keeps its previous text and background.
        if (buySellState instanceof NoAccountState) {
            return;
        }
        // Bs trades choose between the ph repay label and the plain one; Kcb stocks format the
        // simplified entrust-type label into the repay-buy string.
        if (isBsTrade()) {
            // 北交所股票委托方法刷新
            if (isStibBoardEntrust()) {
                buyButton.setText(R.string.trade_credit_buy_repay_ph);
            } else {
                buyButton.setText(R.string.trade_credit_buy_repay);
            }
        } else if (isKcbStock) {
            buyButton.setText(StringResUtil.getFormattedString(R.string.credit_buy_sell_btn_repay_buy_format, entrustType.getmLabelSimplified()));
        } else {
            buyButton.setText(R.string.trade_credit_buy_repay);
        }

        // The red background is applied on every path that gets past the NoAccountState check.
        buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn_v2));
    }


    @Override
    protected void onJumpClick() {
        // The parent handling runs first, then the URL targets sub tab 2 with the current stock.
        super.onJumpClick();
        Uri uri = Uri.parse("dfcft://credittrade")
            .buildUpon()
            // 表明当前 URL 是指向信用交易页面的 URL
            .appendQueryParameter("tradeflag", "credit")
            // 对应信用交易的 Tab 位置
            .appendQueryParameter("tab_position", "0")
            // 对应信用交易的子 Tab 位置
            .appendQueryParameter("sub_tab_position", "2")
            // 表明当前是通过闪电交易进入
            .appendQueryParameter("is_trade_shortcut", "true")
            .appendQueryParameter("stock_code", stockCodeWithMarket)
            .appendQueryParameter("stock_name", stockName)
            .build();

        // The URL is dispatched only when CustomURL accepts it.
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }

    }


    @Override
    protected void isUserAvailable2() {
        // The current state object decides the action directly, with no availability check in this
        // variant.
        buySellState.onAction();
    }


    /**
     * 显示需还券数量
     */
    @Override
    public void showConfirmMessage(final String needRepayNum) {
        // The raw value is logged before the UI work is posted.
        TradeLog.logDebug(TAG, String.format("queryNeedRepayStockNumSuccess %s", needRepayNum));
        // The update runs inside a posted Runnable because this callback is public and may be
        // called from a presenter rather than from the view code.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                // A null count leaves repayButton exactly as it was, keeping the placeholder or
                // the previous figure.
                if (needRepayNum != null) {
                    String convertedNeedRepayStockNum = needRepayNum;
                    // The name falls back to an empty string when stockName4 is empty or a dash,
                    // so no dash is shown next to the count. For example, a count of 500 with
                    // stockName4 set to a dash shows 500 with no name.
                    String name = TradeUtils.isNotEmptyAndNotDash(stockName4) ? stockName4 : "";

                    // 显示的名字是股票的名字
                    Spanned amountText = Html
                        .fromHtml(StringResUtil.getFormattedString(R.string.credit_thunder_need_repay_amount,
                            TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                            TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_19_4))),
                            convertedNeedRepayStockNum, name));

                    repayButton.setText(amountText);
                    repayButton.setVisibility(View.VISIBLE);

                }
            }
        });
    }


    protected void initUserSwitchLog() {
        // If accountView is null, no switch-log provider is attached.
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
                    return "fx.btn.rzrqbuyandreturn.switch";
                }
            }));
    }


    @Override
    protected void onPriceFocusChanged(boolean focused) {
        if (focused) {
            Tracking.newEvent("fx.btn.rzrqbuyandreturn.price", (View) null).send();
        }
    }


    @Override
    protected void onAmountFocusChanged(boolean focused) {

        // Losing focus sends no event; only gaining it does.
        if (focused) {
            Tracking.newEvent("fx.btn.rzrqbuyandreturn.number", (View) null).send();
        }
    }

    @Override
    protected void onPriceMinus() {
        Tracking.newEvent("fx.btn.rzrqbuyandreturn.pricefall", (View) null).send();
    }


    @Override
    protected void onPricePlus() {
        Tracking.newEvent("fx.btn.rzrqbuyandreturn.priceraise", (View) null).send();
    }


    @Override
    protected void onAmountMinus() {
        Tracking.newEvent("fx.btn.rzrqbuyandreturn.numberfall", (View) null).send();
    }


    @Override
    protected void onAmountPlus() {
        Tracking.newEvent("fx.btn.rzrqbuyandreturn.numberraise", (View) null).send();
    }


    @Override
    protected void onPayAll() {
        Tracking.newEvent("fx.btn.rzrqbuyandreturn.all", (View) null).send();
    }


    @Override
    protected void onPayHalf() {
        Tracking.newEvent("fx.btn.rzrqbuyandreturn.half", (View) null).send();
    }


    @Override
    protected void onPayThird() {
        Tracking.newEvent("fx.btn.rzrqbuyandreturn.third", (View) null).send();
    }


    @Override
    protected void onPayQuarter() {
        Tracking.newEvent("fx.btn.rzrqbuyandreturn.quarter", (View) null).send();
    }


    @Override
    protected void trackBuySellClick() {
        Tracking.newEvent("fx.btn.rzrqbuyandreturn.buyandreturn", (View) null).send();
    }

    @Override
    protected void trackCloseClick() {
        Tracking.newEvent("fx.btn.rzrqbuyandreturn.close", (View) null).send();
    }

    @Override
    protected void onJumpFrameClick() {
        // The full-frame jump uses its own key format, separate from the fx.btn keys.
        Tracking.newEvent("jy-kmkm.xyjy-mqhq.qpxd", (View) null).send();
    }
}
