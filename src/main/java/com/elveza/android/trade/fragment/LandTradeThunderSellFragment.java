/*
 * Handles the sell side of the same quick order screen. It fills in inherited controls from
 * LandTradeThunderSellBuyBaseFragment. initPresenter binds one SellPresenter2, which has a
 * PriceCalcAdapterAlt formatter, into both presenter fields. confirmSubmit captures the price and
 * amount, lists them in a confirmation dialog and submits them through the presenter once the
 * network is available. Other overrides set green styling and sell labels, and take the opening
 * price and amount from TradeSettings' sell-side settings. They also build the available-amount
 * tip and map control view IDs to szhpsell string keys.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.elveza.android.common.presenter.PriceCalcAdapterAlt;
import com.elveza.android.common.presenter.SellPresenter2;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.common.UserInfo;

import java.util.HashMap;

import skin.lib.SkinManager;

/** 闪电卖 */

public class LandTradeThunderSellFragment extends LandTradeThunderSellBuyBaseFragment {


    @Override
    public void initPresenter() {
        // tradePresenter and presenter both hold this single SellPresenter2, and setView binds
        // this fragment through each reference.
        SellPresenter2 presenter = new SellPresenter2();
        presenter.setFormatter(new PriceCalcAdapterAlt());
        this.tradePresenter = presenter;
        this.presenter = presenter;
        this.tradePresenter.setView(this);
        this.presenter.setView(this);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
        // Only enabling restyles the controls; when disabled this method leaves them as they are.
        if (enabled) {
            pricePlusMinusButtonMinus.setImageResource(R.drawable.trade_minus_new);
            pricePlusButton.setImageResource(R.drawable.trade_add_new);
            amountMinusButton.setImageResource(R.drawable.trade_minus_new);
            amountPlusButton.setImageResource(R.drawable.trade_add_new);
            payAllButton.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_23));
            pay12Button.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_23));
            pay13Button.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_23));
            pay14Button.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_23));

            // The button field named buyButton is the shared entrust button; here it gets the sell
            // label and green background.
            buyButton.setText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
            buyButton.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
        }
    }

    @Override
    public void confirmSubmit() {

        // These captured values, not the fields' later contents, are what the confirm handler
        // submits, so the order matches what the dialog showed.
        final String price = priceEdit.getRealText().toString().trim();
        final String amount = amountEdit.getRealText().toString().trim();

        // The message lists account, code, name and entrust type, then the sell price, the
        // optional rows and the sell amount, each separated by an HTML line break.
        StringBuilder builder = new StringBuilder();
        builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_trade_account, UserInfo.getInstance().getUser().getKhmc(), UserInfo.getInstance().getUser().getUserId()));
        builder.append("<br/>");
        builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_code, stockCode));
        builder.append("<br/>");
        builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_name, stockName));
        builder.append("<br/>");
        builder.append(StringResUtil.getString3(R.string.trade_common_dialog_content_entrust_limit));
        builder.append("<br/>");
        builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_price, "#FF0000", price));
        builder.append("<br/>");
        // The extra rows need price type "1" and a non-empty account ID; if either fails, the
        // dialog goes straight from price to amount.
        if ("1".equals(this.tradePresenter.getPriceType()) && (!TextUtils.isEmpty(this.tradePresenter.getAccountId()))) {
            builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_yjlx, "#FF0000", this.tradePresenter.getAccountId()));
            builder.append("<br/>");
            builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_jsjg, "#FF0000",
                    this.tradePresenter.getOrderStatus(priceEdit.getRealText().toString().trim())));
            builder.append("<br/>");
        }
        builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_amount, "#FF0000", amount));

        AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, StringResUtil.getString3(R.string.trade_sell_dialog_title),
                builder.toString(), Gravity.LEFT, StringResUtil.getString3(R.string.trade_sell_dialog_right_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismissing happens first, so the dialog closes even when the missing
                        // connection stops the submission.
                        if (!NetworkUtil.isConnectedWithAppContext()) {
                            showErrorCode(R.string.network_connect_check);
                            return;
                        }
                        // Exceptions from submitting are caught, printed and reported to the
                        // user, so they never leave the click handler.
                        try {
                            tradePresenter.submitOrderWithPrice(stockCode, price, amount, stockMarket);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "委托失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, StringResUtil.getString3(R.string.trade_sell_dialog_left_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only dismisses; no presenter call is made.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    protected Spanned formatTips(String amountText, String sellOut) {
        // This uses the sell format string but the same two skin colors (13 and 20) as the buy
        // screen, followed by amountText and sellOut, and parses the result as HTML.
        return Html.fromHtml(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_amount_available_sell_fromat,
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getSkinTheme().getId(R.color.em_skin_color_13))),
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getSkinTheme().getId(R.color.em_skin_color_20))),
                amountText, sellOut));
    }

    @Override
    void initData() {

        // Each control's view ID is paired with an szhpsell key; the entrust button maps to the
        // sell key. A repeat call starts from a new map.
        primaryTextMap = new HashMap<>();
        primaryTextMap.put(R.id.close, "fx.btn.szhpsell.close");
        primaryTextMap.put(R.id.button_price_minus, "fx.btn.szhpsell.pricefall");
        primaryTextMap.put(R.id.button_price_plus, "fx.btn.szhpsell.priceraise");
        primaryTextMap.put(R.id.button_amount_minus, "fx.btn.szhpsell.numberfall");
        primaryTextMap.put(R.id.button_amount_plus, "fx.btn.szhpsell.numberraise");
        primaryTextMap.put(R.id.limit_up, "fx.btn.szhpsell.limitup");
        primaryTextMap.put(R.id.limit_down, "fx.btn.szhpsell.limitdown");
        primaryTextMap.put(R.id.button_entrust_pay_all, "fx.btn.szhpsell.all");
        primaryTextMap.put(R.id.button_entrust_pay_1_2, "fx.btn.szhpsell.half");
        primaryTextMap.put(R.id.button_entrust_pay_1_3, "fx.btn.szhpsell.third");
        primaryTextMap.put(R.id.button_entrust_pay_1_4, "fx.btn.szhpsell.quarter");

        primaryTextMap.put(R.id.button_entrust_buy, "fx.btn.szhpsell.sell");
    }

    @Override
    void initViews() {

        // The price and amount views get their own szhpsell keys in a separate map.
        secondaryTextMap = new HashMap<>();
        secondaryTextMap.put(R.id.buy_sell_price, "fx.btn.szhpsell.price");
        secondaryTextMap.put(R.id.buy_sell_amount, "fx.btn.szhpsell.number");
    }

    @Override
    TextHolder getTradeHelper() {
        // Each call returns a new TextHolder for the sell switch key.
        return new TextHolder("fx.btn.szhpsell.switch");
    }

    @Override
    protected String computeInitialPrice(String buy1Price, String sell1Price, String latestPrice, String[] buyPrices, String[] sellPrices) {
        // With the setting applied, the sell price is resolved from the buy-side price array along
        // with the latest, buy-1 and sell-1 prices; without it the latest price passes through
        // unchanged.
        if (TradeSettings.isApplyToThunderBuySell(mActivity)) {
            return TradeSettings.resolveSellPrice(mActivity, buyPrices, latestPrice, buy1Price, sell1Price);
        }
        return latestPrice;
    }

    @Override
    protected void onAvailableChanged(String maxAvailableText) {
        if (!TradeSettings.isApplyToThunderBuySell(mActivity)) {
            return;
        }
        // A sell count code of -1 means no preset quantity, so the amount field is left untouched.
        if (TradeSettings.getSellCountCode(mActivity) == -1) {
            return;
        }

        // getSellQuantity derives the quantity from the maximum available text, and the cursor
        // then goes to the end of it.
        String quantity = TradeSettings.getSellQuantity(mActivity, maxAvailableText);
        amountEdit.setText(quantity);
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void onRefresh() {
        // Shows a one-button prompt asking for a sell amount; pressing the button just closes it.
        AlertDialog dialog = DialogUtils.createMessageDialogRes(mActivity, "", R.string.trade_input_sell_amount,
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    protected int getKeyboardKeyId() {
        // Returns -28, while the buy fragment returns -27.
        return -28;
    }
}
