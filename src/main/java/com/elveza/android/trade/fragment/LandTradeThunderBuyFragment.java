/*
 * Handles the buy side of a quick buy/sell order screen. It fills in and restyles controls
 * inherited from LandTradeThunderSellBuyBaseFragment. initPresenter binds one BuyOrderPresenter,
 * which has a PriceCalcAdapter formatter, into both inherited presenter fields. confirmSubmit
 * reads the price and amount fields, shows a confirmation dialog and, after a network check,
 * passes the captured values to the presenter. The other overrides give buy-specific parts: red
 * controls, the opening price and prefilled amount from TradeSettings, tip text and per-control
 * string keys.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.elveza.android.common.presenter.BuyOrderPresenter;
import com.elveza.android.common.presenter.PriceCalcAdapter;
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

public class LandTradeThunderBuyFragment extends LandTradeThunderSellBuyBaseFragment {

    @Override
    public void initPresenter() {
        // One presenter instance is stored in both tradePresenter and presenter, so calls through
        // either reference reach the same object, and both are bound to this view.
        BuyOrderPresenter presenter = new BuyOrderPresenter();
        presenter.setFormatter(new PriceCalcAdapter());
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
        // Controls are restyled only on the enabled transition; a false argument changes nothing
        // in this method.
        if (enabled) {
            pricePlusMinusButtonMinus.setImageResource(R.drawable.trade_minus_red);
            pricePlusButton.setImageResource(R.drawable.trade_add_red);
            amountMinusButton.setImageResource(R.drawable.trade_minus_red);
            amountPlusButton.setImageResource(R.drawable.trade_add_red);
            payAllButton.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20));
            pay12Button.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20));
            pay13Button.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20));
            pay14Button.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20));

            // The shared entrust button gets the buy label and the red background; the sell
            // fragment gives the same button its sell label and a green background.
            buyButton.setText(StringResUtil.getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
            buyButton.setBackgroundResource(SkinManager.getSkinTheme().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn));
        }
    }

    @Override
    public void confirmSubmit() {
        // Price and amount are read once, before the dialog opens, and the confirm handler submits
        // these captured strings, so edits made while the dialog is up do not change the order
        // that was confirmed.
        final String price = priceEdit.getRealText().toString().trim();
        final String amount = amountEdit.getRealText().toString().trim();

        // Rows are joined with HTML line breaks in this order: account (khmc and user ID), code,
        // name, entrust type, price, the optional rows, then amount; price and amount are passed
        // the #FF0000 color argument.
        StringBuilder builder = new StringBuilder();
        builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_trade_account, UserInfo.getInstance().getUser().getKhmc(), UserInfo.getInstance().getUser().getUserId()));
        builder.append("<br/>");
        builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_code, stockCode));
        builder.append("<br/>");
        builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_name, stockName));
        builder.append("<br/>");
        builder.append(StringResUtil.getString3(R.string.trade_common_dialog_content_entrust_limit));
        builder.append("<br/>");
        builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_price, "#FF0000", price));
        builder.append("<br/>");
        // The two extra rows appear only when the price type is exactly the string "1" and the
        // account ID is non-empty; type "1" with an empty ID adds nothing. The jsjg row reads the
        // price field again rather than using the captured price.
        if ("1".equals(this.tradePresenter.getPriceType()) && (!TextUtils.isEmpty(this.tradePresenter.getAccountId()))) {
            builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_yjlx, "#FF0000", this.tradePresenter.getAccountId()));
            builder.append("<br/>");
            builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_jsjg, "#FF0000",
                    this.tradePresenter.getOrderStatus(priceEdit.getRealText().toString().trim())));
            builder.append("<br/>");
        }
        builder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", amount));
        AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, StringResUtil.getString3(R.string.trade_buy_dialog_title),
                builder.toString(), Gravity.LEFT, StringResUtil.getString3(R.string.trade_buy_dialog_right_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The check runs after the dialog is dismissed; with no connection the
                        // network error is shown and no order is sent.
                        if (!NetworkUtil.isConnectedWithAppContext()) {
                            showErrorCode(R.string.network_connect_check);
                            return;
                        }
                        // Any exception from submitting is caught, printed and reported to the
                        // user, so it never leaves the click handler.
                        try {
                            tradePresenter.submitOrderWithPrice(stockCode, price, amount, stockMarket);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "委托失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, StringResUtil.getString3(R.string.trade_buy_dialog_left_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The left button only closes the dialog and submits nothing.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    protected Spanned formatTips(String amountText, String sellOut) {
        // The format string is filled with two skin colors, turned into hash color strings, then
        // the amount text and sellOut, and the result is parsed as HTML.
        return Html.fromHtml(StringResUtil.getFormattedString(R.string.trade_thunder_sell_buy_amount_available_buy_fromat,
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getSkinTheme().getId(R.color.em_skin_color_13))),
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getSkinTheme().getId(R.color.em_skin_color_20))),
                amountText, sellOut));
    }

    @Override
    void initData() {

        // A new map is created on each call, so a repeat call replaces earlier entries instead of
        // adding to them; the entrust button maps to the szhpbuy buy key.
        primaryTextMap = new HashMap<>();
        primaryTextMap.put(R.id.close, "fx.btn.szhpbuy.close");
        primaryTextMap.put(R.id.button_price_minus, "fx.btn.szhpbuy.pricefall");
        primaryTextMap.put(R.id.button_price_plus, "fx.btn.szhpbuy.priceraise");
        primaryTextMap.put(R.id.button_amount_minus, "fx.btn.szhpbuy.numberfall");
        primaryTextMap.put(R.id.button_amount_plus, "fx.btn.szhpbuy.numberraise");
        primaryTextMap.put(R.id.limit_up, "fx.btn.szhpbuy.limitup");
        primaryTextMap.put(R.id.limit_down, "fx.btn.szhpbuy.limitdown");
        primaryTextMap.put(R.id.button_entrust_pay_all, "fx.btn.szhpbuy.all");
        primaryTextMap.put(R.id.button_entrust_pay_1_2, "fx.btn.szhpbuy.half");
        primaryTextMap.put(R.id.button_entrust_pay_1_3, "fx.btn.szhpbuy.third");
        primaryTextMap.put(R.id.button_entrust_pay_1_4, "fx.btn.szhpbuy.quarter");

        primaryTextMap.put(R.id.button_entrust_buy, "fx.btn.szhpbuy.buy");
    }

    @Override
    void initViews() {

        // Only the price and amount views get secondary keys, both with the szhpbuy prefix.
        secondaryTextMap = new HashMap<>();
        secondaryTextMap.put(R.id.buy_sell_price, "fx.btn.szhpbuy.price");
        secondaryTextMap.put(R.id.buy_sell_amount, "fx.btn.szhpbuy.number");
    }

    @Override
    TextHolder getTradeHelper() {
        // A new TextHolder carrying the buy switch key is built on every call.
        return new TextHolder("fx.btn.szhpbuy.switch");
    }

    @Override
    protected String computeInitialPrice(String buy1Price, String sell1Price, String latestPrice, String[] buyPrices, String[] sellPrices) {
        // When TradeSettings applies to this screen, the buy price is resolved from the sell-side
        // price array together with the latest, buy-1 and sell-1 prices; otherwise latestPrice is
        // returned as passed.
        if (TradeSettings.isApplyToThunderBuySell(mActivity)) {
            return TradeSettings.resolveBuyPrice(mActivity, sellPrices, latestPrice, buy1Price, sell1Price);
        }
        return latestPrice;
    }

    @Override
    protected void onAvailableChanged(String maxAvailableText) {
        // The amount is prefilled only when the setting applies here and the stored buy count code
        // is not -1; with -1 the field keeps what the user typed.
        if (!TradeSettings.isApplyToThunderBuySell(mActivity)) {
            return;
        }
        if (TradeSettings.getBuyCountCode(mActivity) == -1) {
            return;
        }
        String quantity = TradeSettings.getBuyQuantity(mActivity, maxAvailableText);
        // Putting the cursor at the end lets further typing append to the filled quantity.
        amountEdit.setText(quantity);
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void onRefresh() {
        // Shows a single-button prompt asking for a buy amount; the button only dismisses it.
        AlertDialog dialog = DialogUtils.createMessageDialogRes(mActivity, "", R.string.trade_input_buy_amount,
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
        // The buy screen returns -27, and the sell fragment returns -28.
        return -27;
    }
}
