/*
 * Sell side of the quick buy/sell panel. It fills in its base class's hooks with sell-specific
 * prices, limits, hints, button labels, confirmation content and tracking events. The initial
 * price comes from a tapped quote or from the sell-price setting, and price checks use the sell
 * rules. confirmSubmit builds six lines of content plus a tip for the confirmation panel, with
 * trade type 1. clearInput rebuilds the presenters, and showEntrustResult sends each order result
 * to a status panel based on the child panel that updateTipsPopup returns.
 */
package com.elveza.android.common.fragment.v2.thunder;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.presenter.StockSearchPresenter;
import com.elveza.android.common.presenter.DeviceKeyCalculator;
import com.elveza.android.common.presenter.SellPresenter2;
import com.elveza.android.common.presenter.TradeStringHelper;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import skin.lib.SkinManager;

public class TradeThunderSellFragmentV2 extends TradeThunderSellBuyBaseFragmentV2 {

    /**
     * Calls super first so that priceEdit and amountEdit exist before they get their separate
     * keyboard type codes.
     */
    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        priceEdit.setmKeyboardType(43);
        amountEdit.setmKeyboardType(25);
    }

    /**
     * A price taken from a tapped quote row takes precedence. Otherwise, when the thunder buy/sell
     * price setting applies, TradeSettings.resolveSellPrice picks a price from buy5Prices, the
     * latest price and the two limits; when it does not apply, the latest price is used.
     */
    @Override
    protected void loadPriceSettings() {
        if (isQuoteItemClick) {
            initPrice = quoteItemPrice;
        } else {
            initPrice = TradeSettings.isApplyToThunderBuySell(mActivity) ?
                    TradeSettings.resolveSellPrice(mActivity, buy5Prices, latestPrice, limitUpPrice,
                            limitDownPrice) : latestPrice;
        }
    }

    /**
     * When isKcbBuySellEnabled is true, the check also uses profitText and goes through
     * checkSellPriceLimit. Otherwise, checkSellPriceRange tests the trimmed typed price against
     * the down and up limits.
     */
    @Override
    protected String getPriceTip() {
        boolean isKcb = isKcbBuySellEnabled();
        return isKcb ? TradeUtils.checkSellPriceLimit(profitText,
                priceEdit.getRealText().toString()
                        .trim(), limitDownPrice, limitUpPrice) :
                TradeUtils.checkSellPriceRange(priceEdit.getRealText().toString().trim(),
                        limitDownPrice, limitUpPrice);
    }

    @Override
    protected String getAmountTip() {
        return StringResUtil.getString3(R.string.trade_stocknum_sell_exceed_max_message);
    }

    /**
     * Fills the format resource with two skin colours, turned into hash colour strings, followed
     * by the balance and the sellable count, and renders the result as HTML through Html.fromHtml.
     */
    @Override
    protected void setPriceWithUnit(String availableBalance, String stockCanAbleSellCount) {
        Spanned span = Html.fromHtml(StringResUtil.getFormattedString(
                R.string.buy_sell_max_sell_amount_format_v2,
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_15_1))),
                availableBalance, stockCanAbleSellCount));
        availableAmountView.setText(span);
    }

    @Override
    protected void resetViews() {
        // Same template as setPriceWithUnit, but both colours are the neutral one, the balance is a
        // dash and the sellable count is empty.
        Spanned span = Html.fromHtml(StringResUtil.getFormattedString(
                R.string.buy_sell_max_sell_amount_format_v2,
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                DataFormatter.SYMBOL_DASH, ""));
        availableAmountView.setText(span);
    }

    /**
     * The sell quantity mode code is read from TradeSettings through the application context.
     */
    @Override
    protected int getPayMode() {
        return TradeSettings.getSellCountCode(AppContextHolder.getContext());
    }

    /**
     * After the base handling, opens the quick trade screen by URI on tab position 1, with the
     * shortcut flag and the current stock. If CustomURL reports that it cannot handle the URI,
     * nothing further happens.
     */
    @Override
    protected void onJumpClick() {
        super.onJumpClick();
        Uri uri = Uri.parse("dfcft://quicktrade").buildUpon()
                .appendQueryParameter("tab_position", String.valueOf(1))
                .appendQueryParameter("is_trade_shortcut", "true")
                .appendQueryParameter("stock_code", stockCodeWithMarket)
                .appendQueryParameter("stock_name", stockName)
                .build();
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }
    }

    /**
     * Paired with getButtonTextRes, this makes the quick price button carry the entrust limit-down
     * price and its label.
     */
    @Override
    protected String getPriceText() {
        return entrustLimitDownPrice;
    }

    @Override
    protected int getButtonTextRes() {
        return R.string.buy_sell_stiboard_entrust_limit_down_v2;
    }

    /**
     * Does nothing without limitDownView. On success it shows the given span; on failure it
     * restores the plain limit prices through setLimitPrices.
     */
    @Override
    protected void setProfitText(boolean isSuccess, Spanned spannable) {
        if (limitDownView == null) {
            return;
        }
        if (isSuccess) {
            limitDownView.setText(spannable);
        } else {
            setLimitPrices(this.limitDownPrice, limitUpPrice);
        }
    }

    /**
     * When profitText holds a value, the amount step is reset and the price is taken from
     * profitText. Only an empty or null profitText falls back to the base limit-down behaviour.
     */
    @Override
    protected void onLimitDownClick() {
        if (!TextUtils.isEmpty(profitText)) {
            onAmountStepReset();
            setPriceFromQuote(profitText);
        } else {
            super.onLimitDownClick();
        }
    }

    /**
     * Only relabels and recolours the submit button. In Bs trade mode, stib-board entrusts get
     * their own label. Outside that mode, Kcb stocks show the sell format with the entrust type's
     * short label, and all other cases use the plain sell label. The green skin background is
     * applied in every branch.
     */
    @Override
    protected void refreshEntrustList() {
        if (isBsTrade()) {
            if (isStibBoardEntrust()) {
                buyButton.setText(R.string.trade_sale_button_phdy);
            } else {
                buyButton.setText(R.string.trade_sale_button);
            }
        } else {
            if (isKcbStock) {
                buyButton.setText(StringResUtil.getFormattedString(R.string.buy_sell_btn_sell_format, entrustType.getmLabelSimplified()));
            } else {
                buyButton.setText(R.string.trade_sale_button);
            }
        }
        buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
    }

    /**
     * The price hint depends on the mode: the sell price in Bs trade mode, the protected limit
     * price for Kcb stocks, and the entrust-mode label otherwise.
     */
    @Override
    protected void onViewStateReset() {
        if (isBsTrade()) {
            priceEdit.setHint(R.string.buy_sell_hint_sell_price);
        } else if (isKcbStock) {
            priceEdit.setHint(R.string.buy_sell_hint_protected_limit_price);
        } else {
            priceEdit.setHint(R.string.trade_entrust_mode_text);
        }
    }

    @Override
    protected void onViewReady() {
        amountEdit.setHint(R.string.buy_sell_hint_sell_amount);
    }

    /**
     * Calls user methods without a null check, so a logged-in user is required. Slots 0 and 1
     * identify the stock and the masked holder with hidden account; slots 2 and 3 are the price
     * and amount labels; slots 4 and 5 are their values.
     */
    @Override
    public void confirmSubmit() {
        super.confirmSubmit();

        //显示Panel
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_TRADE_TYPE", 1);

        final User user = UserInfo.getInstance().getUser();
        String[] contents = new String[6];
        contents[0] = this.stockName + ' ' + this.stockCode;
        contents[1] = TradeSettings
                .maskPrivacyName(user.getKhmc()) + ' ' + TradeRule.getHiddenAccount(
                user.getUserId());
        contents[2] = StringResUtil.getString3(R.string.buy_sell_panel_sell_price_v2);
        contents[3] = StringResUtil.getString3(R.string.buy_sell_panel_sell_amount_v2);
        contents[4] = priceEdit.getText().toString().trim();
        contents[5] = amountEdit.getText().toString().trim();

        // Stays empty when no branch below applies, for example in Bs trade mode when neither Kcb
        // nor Cyb trading is enabled.
        String extraContent = "";
        // In Bs trade mode, stib-board entrusts swap the price label and add a fixed tip. Kcb and
        // Cyb modes ask TradeUtils for a tip that compares the typed price with
        // entrustLimitDownPrice. Outside that mode, Kcb stocks get the protected-limit label and a
        // fixed tip, and other stocks show the entrust type's label in place of the price.
        if (isBsTrade()) {
            if (isStibBoardEntrust()) {
                contents[2] = StringResUtil.getString3(R.string.buy_sell_panel_sell_phdj_v2);
                extraContent = StringResUtil.getString3(R.string.buy_sell_panel_content_extra_sell_phdj_entrust_type_v2);
            } else if (isKcbBuySellEnabled()) {
                extraContent = TradeUtils.checkSellLimit(entrustLimitDownPrice,
                        priceEdit.getText().toString().trim());
            } else if (isCybBuySellEnabled()) {
                extraContent = TradeUtils.checkSellLimitGem(entrustLimitDownPrice,
                        priceEdit.getText().toString().trim());
            }
        } else {
            if (isKcbStock) {
                contents[2] = StringResUtil.getString3(R.string.buy_sell_panel_protected_limit_price_v2);
                contents[4] = priceEdit.getText().toString().trim();
                extraContent = StringResUtil.getString3(
                        R.string.buy_sell_panel_content_extra_sell_stiboard_not_bs_trade_v2);
            } else {
                contents[4] = entrustType.getmLabel();
            }
        }
        bundle.putStringArray("BUNDLE_KEY_DISPLAY_CONTENT", contents);
        bundle.putString("BUNDLE_KEY_TIPS", extraContent);

        startPanelEntrust(bundle);
    }

    /**
     * After the base handling, updateTipsPopup picks the target. Entrust opens a status panel in
     * R.id.container, EntrustStatus refreshes the existing status view in place, and Revoke opens
     * one in R.id.container2. Revoke does this only when an edit or a success is pending, and
     * clears just one flag per call, the edit flag first. So if both are set, two results each
     * produce a panel. Any other type does nothing.
     */
    @Override
    public void showEntrustResult(String revokeNo, String errorMessage,
                                            DailyEntrust dailyEntrust) {
        super.showEntrustResult(revokeNo, errorMessage, dailyEntrust);
        ChildPanelType type = updateTipsPopup();
        switch (type) {
            case Entrust:
                Bundle bundle  = new Bundle();
                bundle.putInt("KEY_TRADE_TYPE", 1);
                startPanelEntrustStatus(R.id.container, bundle, dailyEntrust);
                break;
            case EntrustStatus:
                tradeStatusView.showItem(dailyEntrust, "", stockName, stockCode);
                break;
            case Revoke:
                if (!revokeSucPending && !revokeEditPending) {
                    return;
                }
                if (revokeEditPending) {
                    revokeEditPending = false;
                } else if (revokeSucPending) {
                    revokeSucPending = false;
                }
                bundle  = new Bundle();
                bundle.putInt("KEY_TRADE_TYPE", 1);
                startPanelEntrustStatus(R.id.container2, bundle, dailyEntrust);
                break;
        }
    }

    /**
     * Builds new presenters on every call. A single SellPresenter2 serves as both buySellPresenter
     * and tradePresenter, so it must also be a StockSearchPresenter, and both point at this
     * fragment. The formatter is a DeviceKeyCalculator for Kcb stocks and a TradeStringHelper
     * otherwise, so isKcbStock must already be set at this point.
     */
    @Override
    public void clearInput() {
        super.clearInput();
        buySellPresenter = new SellPresenter2();
        tradePresenter = (StockSearchPresenter) buySellPresenter;

        buySellPresenter.setView(this);
        tradePresenter.setView(this);

        if (isKcbStock) {
            orderPresenter = new DeviceKeyCalculator();
        } else {
            orderPresenter = new TradeStringHelper();
        }
        tradePresenter.setFormatter(orderPresenter);
    }

    /**
     * Only shows a dialog asking for the sell amount; nothing is reloaded.
     */
    @Override
    public void onRefresh() {
        TradeUtils.showDialogRes(mActivity, R.string.trade_input_sell_amount);
    }

    /**
     * Skipped when there is no account view. The switch-user tracking key is supplied through a
     * TextHolder provider instead of as a plain string.
     */
    @Override
    protected void initExtraViews() {
        if (accountView == null) {
            return;
        }
        accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {
            @Override
            public String getText() {
                return "fx.btn.ptsell.switch";
            }
        }));
    }

    /**
     * Sends a tracking event only when the field gains focus, not when it loses it.
     */
    @Override
    protected void onPriceFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            Tracking.newEvent("fx.btn.ptsell.price", (View) null).send();
        }
    }

    @Override
    protected void onAmountFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            Tracking.newEvent("fx.btn.ptsell.number", (View) null).send();
        }
    }

    /**
     * This and the other tracking-only hooks below do not call super, so any base implementation
     * of these hooks is replaced by a single event.
     */
    @Override
    protected void onPriceMinus() {
        Tracking.newEvent("fx.btn.ptsell.pricefall", (View) null).send();
    }

    @Override
    protected void onPricePlus() {
        Tracking.newEvent("fx.btn.ptsell.priceraise", (View) null).send();
    }

    @Override
    protected void onAmountMinus() {
        Tracking.newEvent("fx.btn.ptsell.numberfall", (View) null).send();
    }

    @Override
    protected void onAmountPlus() {
        Tracking.newEvent("fx.btn.ptsell.numberraise", (View) null).send();
    }

    @Override
    protected void setLimitUpPrice() {
        Tracking.newEvent("fx.btn.ptsell.limitup", (View) null).send();
    }

    @Override
    protected void setLimitDownPrice() {
        Tracking.newEvent("fx.btn.ptsell.limitdown", (View) null).send();
    }

    /**
     * These four overrides only delegate to the base class and add no sell-specific behaviour.
     */
    @Override
    protected void setNextLimitUpPrice() {
        super.setNextLimitUpPrice();
    }

    @Override
    protected void setNextLimitDownPrice() {
        super.setNextLimitDownPrice();
    }

    @Override
    protected void onPriceStepReset() {
        super.onPriceStepReset();
    }

    @Override
    protected void onAmountStepReset() {
        super.onAmountStepReset();
    }

    @Override
    protected void onPayAll() {
        Tracking.newEvent("fx.btn.ptsell.all", (View) null).send();
    }

    @Override
    protected void onPayHalf() {
        Tracking.newEvent("fx.btn.ptsell.half", (View) null).send();
    }

    @Override
    protected void onPayThird() {
        Tracking.newEvent("fx.btn.ptsell.third", (View) null).send();
    }

    @Override
    protected void onPayQuarter() {
        Tracking.newEvent("fx.btn.ptsell.quarter", (View) null).send();
    }

    @Override
    protected void onBuySellClick() {
        Tracking.newEvent("fx.btn.ptsell.sell", (View) null).send();
    }

    @Override
    protected void prepareEntrust() {
        Tracking.newEvent("fx.btn.ptsellconfirmation.confirm", (View) null).send();
    }

    @Override
    protected void closeCurrentPanel() {
        Tracking.newEvent("jy-kmkm.ptjy-mcqr.fh", (View) null).send();
    }

    /**
     * Unlike the other events here, this one is tied to closeView instead of a null view.
     */
    @Override
    protected void onCloseClick() {
        Tracking.newEvent("fx.btn.ptsell.close", closeView).send();
    }

    @Override
    protected void onJumpFrameClick() {
        Tracking.newEvent("jy-kmkm.ptjy-mc.qpxd", (View) null).send();
    }

    @Override
    protected void resetPanels() {
        Tracking.newEvent("jy-kmkm.ptjy-wtzt.fh", (View) null).send();
    }

    /**
     * Key id handed to the base class for the sell panel's keyboard.
     */
    @Override
    protected int getKeyboardKeyId() {
        return -28;
    }
}
