/*
 * Sell-side layer over CreditThunderBuySellBaseFragmentV2 for credit quick trading: it sets up
 * price and amount inputs for selling and chooses the starting price. It also builds the sell
 * price warnings and the maximum-sellable line. Before the confirmation panel opens, onStop3 fills
 * a six-item display array and a tip. Entrust results are routed by the active child panel, and
 * clearInput replaces the trade presenter after asking it for a batch revoke. Subclasses supply
 * whatever the base class still leaves abstract.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.FallbackEncryptionAdapter;
import com.elveza.android.common.presenter.LimitPricePolicy;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.MGDailyEntrust;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import skin.lib.SkinManager;

public abstract class CreditThunderSellBaseFragmentV2 extends CreditThunderBuySellBaseFragmentV2 {

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // Sell-specific keyboard types and hints replace the ones the base set up.
        priceEdit.setmKeyboardType(43);
        amountEdit.setmKeyboardType(24);
        priceEdit.setHint(R.string.buy_sell_hint_sell_price);
        amountEdit.setHint(R.string.buy_sell_hint_sell_amount);
    }

    @Override
    protected void loadPriceSettings() {
        // A price taken from a clicked quote row wins. Otherwise, when the preference applies to
        // quick buy/sell, it is resolved from the five buy prices, the latest price and the
        // limits; if not, the latest price is used.
        if (isQuoteItemClick) {
            initPrice = quoteItemPrice;
        } else {
            if (CreditTradePreferences.isApplyToThunderBuySell(mActivity)) {
                initPrice = CreditTradePreferences.resolveBuyPrice(mActivity, buy5Prices, latestPrice,
                        limitUpPrice, limitDownPrice);
            } else {
                initPrice = latestPrice;
            }
        }
    }

    /**
     * 获得价格的提示语
     */
    @Override
    protected String getPriceTip() {
        // With the KCB rules on, the typed price is checked against profitText as well as the
        // limits; otherwise only the range between the down and up limits is checked.
        if (isKcbBuySellEnabled()) {
            return TradeUtils.checkSellPriceLimit(this.profitText, this.priceEdit.getRealText().toString().trim(),
                    limitDownPrice, limitUpPrice);
        }
        return TradeUtils.checkSellPriceRange(this.priceEdit.getRealText().toString().trim(), limitDownPrice,
                limitUpPrice);
    }

    @Override
    protected String getAmountTip() {
        return StringResUtil.getString3(R.string.trade_stocknum_sell_exceed_max_message);
    }

    @Override
    protected void setPriceWithUnit(final String stockCounts, final String unit) {
        // Renders the maximum-sellable line as HTML, using two skin colours, the count and its
        // unit.
        Spanned htmlSpanned = Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_max_sell_amount_format_v2,
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                TradeUtils.formatHashColor(StringResUtil
                        .getString3(SkinManager.getInstance().getId(R.color.em_skin_color_15_1))), stockCounts, unit));
        availableAmountView.setText(htmlSpanned);
    }

    @Override
    protected void resetViews() {
        // Same format as setPriceWithUnit, but with one colour for both parts, a dash for the
        // count and no unit, for use when there is no figure.
        Spanned htmlSpanned = Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_max_sell_amount_format_v2,
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                DataFormatter.SYMBOL_DASH, ""));
        availableAmountView.setText(htmlSpanned);
    }

    @Override
    protected int getPayMode() {
        return CreditTradePreferences.getSellCountValue(AppContextHolder.getContext());
    }

    @Override
    protected String getPriceText() {
        // The limit-down entrust price fills this button, matching the limit-down label below.
        return entrustLimitDownPrice;
    }

    @Override
    protected int getButtonTextRes() {
        return R.string.buy_sell_stiboard_entrust_limit_down_v2;
    }

    @Override
    protected void setProfitText(boolean showUppr, Spanned htmlSpanned) {
        if (limitDownView == null) {
            return;
        }
        // When showUppr is set, the given text goes into the limit-down view; otherwise the normal
        // down and up limit prices are restored.
        if (showUppr) {
            limitDownView.setText(htmlSpanned);
        } else {
            setLimitPrices(this.limitDownPrice, this.limitUpPrice);
        }
    }

    @Override
    protected void onLimitDownClick() {
        // If profitText is set, the keyboard is hidden and that text becomes the price; otherwise
        // the base limit-down action runs.
        if (!TextUtils.isEmpty(this.profitText)) {
            com.elveza.keyboard.base.KeyboardManager.getInstance().hideKeyboard();
            setPriceFromQuote(this.profitText);
        } else {
            super.onLimitDownClick();
        }
    }

    @Override
    protected void onViewStateReset() {
        // The hint depends on the trade mode: the sell price for bs trades, the protected limit
        // price for KCB stocks, and the entrust-mode text for anything else.
        if (isBsTrade()) {
            priceEdit.setHint(R.string.buy_sell_hint_sell_price);
        } else {
            if (isKcbStock) {
                priceEdit.setHint(R.string.buy_sell_hint_protected_limit_price);
            } else {
                priceEdit.setHint(R.string.trade_entrust_mode_text);
            }
        }
    }

    @Override
    protected void onViewReady() {
        amountEdit.setHint(R.string.buy_sell_hint_sell_amount);
    }

    @Override
    public void onStop3() {
        super.onStop3();
        // Trade type 1 is sent with the display array: [0] name and code, [1] masked name and
        // hidden account, [2] price label, [3] amount label, [4] price, [5] amount.
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_TRADE_TYPE", 1);
        User user = UserInfo.getInstance().getUser();
        String[] displayContent = new String[]{
                this.stockName + " " + this.stockCode,
                TradeSettings.maskPrivacyName(user.getKhmc()) + " " + TradeRule.getHiddenAccount(user.getUserId()),
                StringResUtil.getString3(R.string.buy_sell_panel_sell_price_v2),
                StringResUtil.getString3(R.string.buy_sell_panel_sell_amount_v2),
                this.priceEdit.getText().toString().trim(), this.amountEdit.getText().toString().trim()};
        String tip = "";
        // In bs trades, a STIB board entrust swaps the price label and adds a fixed tip, while KCB
        // or ChiNext rules derive the tip by checking against the limit-down price. Outside bs
        // trades, KCB stocks show the protected-price label and other stocks show the entrust type
        // in place of the price. The tip stays empty when no case applies.
        if (isBsTrade()) {
            if (this.isStibBoardEntrust()) {
                displayContent[2] = StringResUtil.getString3(R.string.buy_sell_panel_sell_phdj_v2);
                tip = StringResUtil.getString3(R.string.buy_sell_panel_content_extra_sell_phdj_entrust_type_v2);
            } else if (isKcbBuySellEnabled()) {
                tip = TradeUtils.checkSellLimit(entrustLimitDownPrice, priceEdit.getText().toString().trim());
            } else if (isCybBuySellEnabled()) {
                tip = TradeUtils.checkSellLimitGem(entrustLimitDownPrice, priceEdit.getText().toString().trim());
            }
        } else {
            if (this.isKcbStock) {
                displayContent[2] = StringResUtil.getString3(R.string.buy_sell_panel_protected_limit_price_v2);
                displayContent[4] = priceEdit.getText().toString().trim();
                tip = StringResUtil.getString3(R.string.buy_sell_panel_content_extra_sell_stiboard_not_bs_trade_v2);
            } else {
                displayContent[4] = this.entrustType.getmLabel();
            }
        }
        bundle.putStringArray("BUNDLE_KEY_DISPLAY_CONTENT", displayContent);
        bundle.putString("BUNDLE_KEY_TIPS", tip);
        startEntrustPanel(bundle);
    }

    @Override
    public void showEntrustResult(String tipMessage, String reversePrice, MGDailyEntrust entrust) {
        super.showEntrustResult(tipMessage, reversePrice, entrust);
        ChildPanelType mChildPanelType = getActivePanelType();
        // A new status panel opens in container from the Entrust panel; an open EntrustStatus
        // panel is updated in place.
        switch (mChildPanelType) {
            case Entrust:
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_TRADE_TYPE", 1);
                startEntrustStatusPanel(R.id.container, bundle, entrust);
                break;
            case EntrustStatus:
                statusPanelCallback.showItem(entrust, "", stockName, stockCode);
                break;
            case Revoke:
                // From the Revoke panel, a result is shown only while an update or revoke is
                // pending, and each call clears one flag, entrustUpdating first. If both are true,
                // the first result clears entrustUpdating and the next one clears revokePending.
                // If neither is set, nothing is opened.
                if (this.revokePending || this.entrustUpdating) {
                    if (this.entrustUpdating) {
                        this.entrustUpdating = false;
                    } else if (this.revokePending) {
                        this.revokePending = false;
                    }
                } else {
                    return;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putInt("KEY_TRADE_TYPE", 1);
                startEntrustStatusPanel(R.id.container2, bundle2, entrust);
                break;
            default:
                break;
        }
    }

    @Override
    public void clearInput() {
        super.clearInput();
        // A fresh presenter asks for a batch revoke on the current stock and then becomes both
        // buySellPresenter and tradePresenter, with this fragment as its view. KCB stocks get
        // LimitPricePolicy as the formatter; other stocks get FallbackEncryptionAdapter.
        BaseTradePresenter2 buySellPresenter = createPresenter();
        buySellPresenter.revokeEntrustBatch(this.stockExtraInfo, this.stockCode3, this.tradeExtraInfo);
        this.buySellPresenter = buySellPresenter;
        tradePresenter = buySellPresenter;
        this.buySellPresenter.setView(this);
        this.tradePresenter.setView(this);

        if (isKcbStock) {
            orderPresenter = new LimitPricePolicy();
        } else {
            orderPresenter = new FallbackEncryptionAdapter();
        }
        this.tradePresenter.setFormatter(orderPresenter);
    }

    protected void updateBuyOnlyViews() {
        // 不处理
    }

    protected void updateBuyOnlyData() {
        // 不处理
    }

    @Override
    protected int getKeyboardKeyId() {
        return -28;
    }

    @Override
    public void onRefresh() {
        // On refresh, this shows the "input sell amount" message dialog rather than reloading any
        // data.
        TradeUtils.showDialogRes(mActivity, R.string.trade_input_sell_amount);
    }
}
