/*
 * Runs the buy side of the quick order panel on top of TradeThunderSellBuyBaseFragmentV2. It picks
 * the starting buy price, checks the typed price against the limit-down and limit-up prices, and
 * sets the button label and price hint by trade kind. Each user-action hook sends a tracking
 * event. On confirm, confirmSubmit packs six display strings and a tip into a bundle under the
 * keys that TradeThunderEntrustFragmentV2 reads, with trade type 0 for buy. Entrust results are
 * routed through updateTipsPopup to the status view or to a status panel. clearInput rebuilds the
 * presenter and the price formatter for the current stock.
 */
package com.elveza.android.common.fragment.v2.thunder;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.presenter.StockSearchPresenter;
import com.elveza.android.common.presenter.DefaultPriceFormatter;
import com.elveza.android.common.presenter.EncryptionAdapter;
import com.elveza.android.common.presenter.BuyOrderPresenter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import skin.lib.SkinManager;

/**
 * Describe :雷霆买入下单Fragment
 */

public class TradeThunderBuyFragmentV2 extends TradeThunderSellBuyBaseFragmentV2 {

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        priceEdit.setmKeyboardType(40);
        amountEdit.setmKeyboardType(22);
    }

    @Override
    protected void loadPriceSettings() {
        // A price picked from a quote row takes priority. Otherwise, when the setting applies to
        // this panel, resolveBuyPrice works a price out from the five sell prices and the two
        // limit prices. If neither applies, the latest price is used.
        if (isQuoteItemClick) {
            initPrice = quoteItemPrice;
        } else {
            initPrice = (TradeSettings.isApplyToThunderBuySell(mActivity)) ?
                    TradeSettings.resolveBuyPrice(mActivity, sell5Prices, latestPrice, limitUpPrice, limitDownPrice)
                    : latestPrice;
        }
    }

    @Override
    protected String getPriceTip() {
        // isKcbBuySellEnabled chooses the check. The limit variant also receives profitText, while
        // the range variant gets only the trimmed price text and the two limit prices.
        return isKcbBuySellEnabled() ?
                TradeUtils.checkBuyPriceLimit(profitText, priceEdit.getRealText().toString().trim(), limitDownPrice, limitUpPrice) :
                TradeUtils.checkBuyPriceRange(priceEdit.getRealText().toString().trim(), limitDownPrice, limitUpPrice);
    }

    @Override
    protected String getAmountTip() {
        return StringResUtil.getString(R.string.trade_stocknum_exceed_max_message);
    }

    @Override
    protected void setPriceWithUnit(String maxBuyAmount, String maxBuyQuantity) {
        // The format is filled with two hex colours from the current skin, followed by the amount
        // and the quantity, and the result is rendered as HTML into availableAmountView.
        Spanned out = Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_max_buy_amount_format_v2,
                TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color.em_skin_color_15_1))),
                maxBuyAmount, maxBuyQuantity));
        availableAmountView.setText(out);
    }

    /**
     * The placeholder uses em_skin_color_16 for both parts, where setPriceWithUnit uses
     * em_skin_color_15_1 for the second.
     */
    @Override
    protected void resetViews() {
        // Shows a dash as the amount and an empty quantity until setPriceWithUnit is called with
        // real values.
        Spanned out = Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_max_buy_amount_format_v2,
                TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                DataFormatter.SYMBOL_DASH, ""));
        availableAmountView.setText(out);
    }

    @Override
    protected int getPayMode() {
        return TradeSettings.getBuyCountCode(AppContextHolder.getContext());
    }

    @Override
    protected void onJumpClick() {
        super.onJumpClick();
        // The base jump handling runs first. Then the quick trade route is built on tab 0 with
        // this stock's code and name. If CustomURL cannot handle that link, nothing more happens.
        Uri houseTradeURL = Uri.parse("dfcft://quicktrade").buildUpon()
                .appendQueryParameter("tab_position", "0")
                .appendQueryParameter("is_trade_shortcut", "true")
                .appendQueryParameter("stock_code", stockCodeWithMarket)
                .appendQueryParameter("stock_name", stockName)
                .build();
        if (CustomURL.canHandle(houseTradeURL.toString())) {
            CustomURL.handle(houseTradeURL.toString());
        }
    }

    @Override
    protected String getPriceText() {
        return entrustLimitUpPrice;
    }

    @Override
    protected int getButtonTextRes() {
        return R.string.buy_sell_stiboard_entrust_limit_up_v2;
    }

    @Override
    protected void setProfitText(boolean showProfitText, Spanned profitText) {
        // When the limit-up view is absent, profit text is ignored. When profit text is hidden,
        // the view goes back to showing the limit-down and limit-up prices.
        if (limitUpView == null) {
            return;
        }
        if (showProfitText) {
            limitUpView.setText(profitText);
        } else {
            setLimitPrices(limitDownPrice, limitUpPrice);
        }
    }

    @Override
    protected void onLimitUpClick() {
        // With no profit text, the base limit-up behaviour runs. Otherwise the price step is reset
        // first, and then the profit text is filled in as the price.
        if (TextUtils.isEmpty(profitText)) {
            super.onLimitUpClick();
        } else {
            onPriceStepReset();
            setPriceFromQuote(profitText);
        }
    }

    @Override
    protected void refreshEntrustList() {
        // Inside isBsTrade, the isStibBoardEntrust label takes precedence. A Kcb stock outside
        // isBsTrade shows the entrust type's short label in a format. Every other case gets the
        // plain buy label.
        if (isBsTrade()) {
            if (isStibBoardEntrust()) {
                buyButton.setText(R.string.trade_buy_button_phdy);
            } else {
                buyButton.setText(R.string.trade_buy_button);
            }
        } else if (isKcbStock) {
            buyButton.setText(StringResUtil.getFormattedString(R.string.buy_sell_btn_buy_format,
                    entrustType.getmLabelSimplified()));
        } else {
            buyButton.setText(R.string.trade_buy_button);
        }

        // The red button background is applied whichever label was chosen.
        buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn_v2));
    }

    @Override
    protected void onViewStateReset() {
        if (isBsTrade()) {
            priceEdit.setHint(R.string.buy_sell_hint_buy_price);
        } else if (isKcbStock) {
            priceEdit.setHint(R.string.buy_sell_hint_protected_limit_price);
        } else {
            priceEdit.setHint(R.string.trade_entrust_mode_text);
        }
    }

    @Override
    protected void onViewReady() {
        amountEdit.setHint(R.string.buy_sell_hint_buy_amount);
    }

    @Override
    public void confirmSubmit() {
        // After the base confirm runs, six strings are built that TradeThunderEntrustFragmentV2
        // lays out as three rows of two: the name and code, the masked customer name with the
        // hidden account, the price and amount labels, and then the price and amount values. Trade
        // type 0 makes that panel show buy titles and a red confirm button.
        super.confirmSubmit();
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_TRADE_TYPE", 0);
        UserInfo userInfo = UserInfo.getInstance();
        User user = userInfo.getUser();
        String[] content = new String[6];
        content[0] = stockName + " " + stockCode;
        content[1] = TradeSettings.maskPrivacyName(user.getKhmc()) + " " + TradeRule.getHiddenAccount(user.getUserId());
        content[2] = StringResUtil.getString(R.string.buy_sell_panel_buy_price_v2);
        content[3] = StringResUtil.getString(R.string.buy_sell_panel_buy_amount_v2);
        content[4] = priceEdit.getText().toString().trim();
        content[5] = amountEdit.getText().toString().trim();
        // Tips stays empty unless a branch below sets it. Inside isBsTrade, the checks run in the
        // order isStibBoardEntrust, isKcbBuySellEnabled, isCybBuySellEnabled. The last two compare
        // the typed price with entrustLimitUpPrice.
        String tips = "";
        if (isBsTrade()) {
            if (isStibBoardEntrust()) {
                content[2] = StringResUtil.getString(R.string.buy_sell_panel_buy_phdj_v2);
                tips = StringResUtil.getString(R.string.buy_sell_panel_content_extra_buy_phdj_entrust_type_v2);
            } else if (isKcbBuySellEnabled()) {
                tips = TradeUtils.checkExtraBuyLimit(entrustLimitUpPrice, priceEdit.getText().toString().trim());
            } else if (isCybBuySellEnabled()) {
                tips = TradeUtils.checkExtraBuyLimitGem(entrustLimitUpPrice, priceEdit.getText().toString().trim());
            }
        } else if (isKcbStock) {
            // For a Kcb stock outside isBsTrade, the price row gets a different label and a fixed
            // tip is added.
            content[2] = StringResUtil.getString(R.string.buy_sell_panel_protected_limit_price_v2);
            content[4] = priceEdit.getText().toString().trim();
            tips = StringResUtil.getString(R.string.buy_sell_panel_content_extra_buy_stiboard_not_bs_trade_v2);
        } else {
            // Any other stock shows the entrust type's label in the price-value slot instead of
            // the typed price.
            content[4] = entrustType.getmLabel();
        }
        bundle.putStringArray("BUNDLE_KEY_DISPLAY_CONTENT", content);
        bundle.putString("BUNDLE_KEY_TIPS", tips);
        startPanelEntrust(bundle);
    }

    @Override
    public void showEntrustResult(String entrustNo, String account, DailyEntrust entrust) {
        super.showEntrustResult(entrustNo, account, entrust);
        // updateTipsPopup decides where the result goes. In the Revoke case, each result clears
        // only one pending flag, the edit flag before the success flag. A status panel opens in
        // container2 only if one of those flags was set. A plain Entrust result opens the status
        // panel in container instead.
        switch (updateTipsPopup()) {
            case EntrustStatus:
                tradeStatusView.showItem(entrust, "", stockName, stockCode);
                break;
            case Revoke:
                if (revokeEditPending || revokeSucPending) {
                    if (revokeEditPending) {
                        revokeEditPending = false;
                    } else if (revokeSucPending) {
                        revokeSucPending = false;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_TRADE_TYPE", 0);
                    startPanelEntrustStatus(R.id.container2, bundle, entrust);
                }
                break;
            case Entrust:
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_TRADE_TYPE", 0);
                startPanelEntrustStatus(R.id.container, bundle, entrust);
                break;
            default:
                break;
        }
    }

    @Override
    public void clearInput() {
        super.clearInput();
        // A single new BuyOrderPresenter is assigned to both buySellPresenter and tradePresenter,
        // so both setView calls register this fragment on the same object.
        tradePresenter = (StockSearchPresenter) (buySellPresenter = new BuyOrderPresenter());
        buySellPresenter.setView(this);
        tradePresenter.setView(this);
        // The formatter depends on isKcbStock and is attached to the freshly built presenter, so
        // it has to be chosen after that presenter is created.
        if (isKcbStock) {
            orderPresenter = new DefaultPriceFormatter();
        } else {
            orderPresenter = new EncryptionAdapter();
        }
        tradePresenter.setFormatter(orderPresenter);
    }

    @Override
    public void onRefresh() {
        // On this panel, a refresh only shows the trade_input_buy_amount message dialog.
        TradeUtils.showDialogRes(mActivity, R.string.trade_input_buy_amount);
    }

    @Override
    protected void initExtraViews() {
        // Without an account view there is nothing to tag. Otherwise a TextHolder supplies a fixed
        // event id for the switch-user click.
        if (accountView == null) {
            return;
        }
        accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {
            @Override
            public String getText() {
                return "fx.btn.ptbuy.switch";
            }
        }));
    }

    @Override
    protected void onPriceFocusChanged(boolean hasFocus) {
        // Only gaining focus is tracked; losing focus sends nothing. The amount field below
        // follows the same rule.
        if (hasFocus) {
            Tracking.newEvent("fx.btn.ptbuy.price", (View) null).send();
        }
    }

    @Override
    protected void onAmountFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            Tracking.newEvent("fx.btn.ptbuy.number", (View) null).send();
        }
    }

    @Override
    protected void onPriceMinus() {
        // This hook and the similar ones below each send a single tracking event with its own
        // fixed id and do nothing else here.
        Tracking.newEvent("fx.btn.ptbuy.pricefall", (View) null).send();
    }

    @Override
    protected void onPricePlus() {
        Tracking.newEvent("fx.btn.ptbuy.priceraise", (View) null).send();
    }

    @Override
    protected void onAmountMinus() {
        Tracking.newEvent("fx.btn.ptbuy.numberfall", (View) null).send();
    }

    @Override
    protected void onAmountPlus() {
        Tracking.newEvent("fx.btn.ptbuy.numberraise", (View) null).send();
    }

    @Override
    protected void setLimitUpPrice() {
        Tracking.newEvent("fx.btn.ptbuy.limitup", (View) null).send();
    }

    @Override
    protected void setLimitDownPrice() {
        Tracking.newEvent("fx.btn.ptbuy.limitdown", (View) null).send();
    }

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
        Tracking.newEvent("fx.btn.ptbuy.all", (View) null).send();
    }

    @Override
    protected void onPayHalf() {
        Tracking.newEvent("fx.btn.ptbuy.half", (View) null).send();
    }

    @Override
    protected void onPayThird() {
        Tracking.newEvent("fx.btn.ptbuy.third", (View) null).send();
    }

    @Override
    protected void onPayQuarter() {
        Tracking.newEvent("fx.btn.ptbuy.quarter", (View) null).send();
    }

    @Override
    protected void onBuySellClick() {
        Tracking.newEvent("fx.btn.ptbuy.buy", (View) null).send();
    }

    @Override
    protected void prepareEntrust() {
        Tracking.newEvent("fx.btn.ptbuyconfirmation.confirm", (View) null).send();
    }

    @Override
    protected void closeCurrentPanel() {
        Tracking.newEvent("jy-kmkm.ptjy-mrqr.fh", (View) null).send();
    }

    @Override
    protected void onCloseClick() {
        // Unlike the other hooks, this event is tied to closeView instead of a null view.
        Tracking.newEvent("fx.btn.ptbuy.close", closeView).send();
    }

    @Override
    protected void onJumpFrameClick() {
        Tracking.newEvent("jy-kmkm.ptjy-mr.qpxd", (View) null).send();
    }

    @Override
    protected void resetPanels() {
        Tracking.newEvent("jy-kmkm.ptjy-wtzt.fh", (View) null).send();
    }

    @Override
    protected int getKeyboardKeyId() {
        return -27;
    }

}
