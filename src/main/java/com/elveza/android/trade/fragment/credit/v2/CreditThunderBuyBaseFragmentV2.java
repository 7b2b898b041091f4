/*
 * Shared buy-side behaviour for the credit thunder trade screens. It sets buy hints, the initial
 * price, the price and amount warnings, the max-buy line and the confirmation panel contents.
 * Subclasses supply the presenter through createPresenter, the button labels and the tracking
 * events. The initial price comes from a tapped quote when isQuoteItemClick is set, otherwise from
 * CreditTradePreferences or latestPrice. onStop3 packs six display strings and a tip into a Bundle
 * for startEntrustPanel, and showEntrustResult routes each returned entrust to a panel chosen by
 * getActivePanelType. clearInput rebuilds the presenter pair and picks its formatter from
 * isKcbStock.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.AmountCalcAdapter;
import com.elveza.android.common.presenter.ProtectedLimitFormatter;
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

/**
 * <p>
 * CreditThunderBuyBaseFragmentV2 为信用交易闪电买入 Fragment 的基类。
 *
 * <p>
 * 子类提供各自的交易 presenter、按钮文字和埋点。
 *
 */

public abstract class CreditThunderBuyBaseFragmentV2 extends CreditThunderBuySellBaseFragmentV2 {

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        priceEdit.setmKeyboardType(40);
        amountEdit.setmKeyboardType(21);

        // These are only the starting hints: onViewStateReset later replaces the price hint
        // according to the trade kind, and onViewReady sets the amount hint again.
        priceEdit.setHint(R.string.buy_sell_hint_buy_price);
        amountEdit.setHint(R.string.buy_sell_hint_buy_amount);
    }

    @Override
    protected void loadPriceSettings() {
        // 设置初始化价格
        if (isQuoteItemClick) {
            // A price picked from the quote list wins over any preference, so tapping a quote row
            // always seeds that exact price.
            initPrice = quoteItemPrice;
        } else {
            // If the credit preference is applied to thunder trades, resolveSalePrice derives the
            // price from sell5Prices, latestPrice and the limit-up and limit-down prices;
            // otherwise latestPrice is used unchanged.
            initPrice = CreditTradePreferences.isApplyToThunderBuySell(mActivity) ?
                CreditTradePreferences.resolveSalePrice(mActivity, sell5Prices, latestPrice, limitUpPrice, limitDownPrice) :
                latestPrice;
        }
    }

    @Override
    protected String getPriceTip() {
        // When isKcbBuySellEnabled is true, the check also uses profitText along with the limit
        // band; otherwise only the limit-down to limit-up range is checked. The real text is
        // trimmed first, so surrounding spaces do not change the result.
        return isKcbBuySellEnabled() ?
            TradeUtils.checkBuyPriceLimit(profitText, priceEdit.getRealText().toString().trim(), limitDownPrice,
                limitUpPrice) :
            TradeUtils.checkBuyPriceRange(priceEdit.getRealText().toString().trim(), limitDownPrice, limitUpPrice);

    }


    @Override
    protected String getAmountTip() {
        // The amount tip is a fixed exceed-max message and does not depend on the typed amount.
        return StringResUtil.getString3(R.string.trade_stocknum_exceed_max_message);
    }


    @Override
    protected void setPriceWithUnit(String maxAmount, String maxBuy) {
        // The two hex colours come from the current skin. The value part uses em_skin_color_15_1,
        // whereas resetViews uses em_skin_color_16 for both slots.
        Spanned maxAmountText = Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_max_buy_amount_format_v2,
            TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
            TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_15_1))),
            maxAmount, maxBuy));
        availableAmountView.setText(maxAmountText);
    }

    @Override
    protected void resetViews() {
        // In the reset state the line shows a dash with an empty second value, so no stale max-buy
        // figure stays on screen.
        Spanned maxAmountText = Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_max_buy_amount_format_v2,
            TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
            TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
            DataFormatter.SYMBOL_DASH, ""));
        availableAmountView.setText(maxAmountText);
    }

    @Override
    protected int getPayMode() {
        // The pay mode is the stored buy-count preference, read through the application context
        // each time it is asked for.
        return CreditTradePreferences.getBuyCountValue(AppContextHolder.getContext());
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
    protected void setProfitText(boolean isVisibility, Spanned profitText) {
        // limitUpView can be null, and in that case the call is a no-op.
        if (limitUpView == null) {
            return;
        }
        if (isVisibility) {
            limitUpView.setText(profitText);
        } else {
            // When hidden, the view falls back to the plain limit-down and limit-up display
            // instead of keeping the old profit text.
            setLimitPrices(limitDownPrice, limitUpPrice);
        }
    }

    @Override
    protected void onLimitUpClick() {
        // A non-empty profitText takes priority: the keyboard is hidden and that text becomes the
        // price. The parent's limit-up behaviour runs only when profitText is null or empty.
        if (!TextUtils.isEmpty(profitText)) {
            com.elveza.keyboard.base.KeyboardManager.getInstance().hideKeyboard();
            setPriceFromQuote(profitText);
        } else {
            super.onLimitUpClick();
        }
    }


    @Override
    protected void onViewStateReset() {

        // Bs trades keep the buy-price hint, Kcb stocks ask for a protected limit price, and every
        // other stock shows the entrust-mode text.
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
    public void onStop3() {
        super.onStop3();

        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_TRADE_TYPE", 0);
        // The account line masks the customer name and hides part of the user id before anything
        // is shown.
        User user = UserInfo.getInstance().getUser();
        // 委托信息弹窗要设置的内容，六个 string 分别是 股票 / 账户 / 价格标题 / 数量标题 / 价格 / 数量
        String[] displayContents = new String[6];
        String hintContent = "";

        // 股票名称
        displayContents[0] = stockName + " " + stockCode;
        // 账户名称
        displayContents[1] = TradeSettings.maskPrivacyName(user.getKhmc()) + " " + TradeRule.getHiddenAccount(user.getUserId());
        // 价格标题
        displayContents[2] = StringResUtil.getString3(R.string.buy_sell_panel_buy_price_v2);
        // 数量标题
        displayContents[3] = StringResUtil.getString3(R.string.buy_sell_panel_buy_amount_v2);
        // 价格
        displayContents[4] = priceEdit.getText().toString().trim();
        // 数量
        displayContents[5] = amountEdit.getText().toString().trim();

        // These branches overwrite the defaults above. When none of the Bs sub-branches matches,
        // hintContent stays an empty string and the panel receives an empty tip.
        if (isBsTrade()) {
            if (isStibBoardEntrust()) {
                displayContents[2] = StringResUtil.getString3(R.string.buy_sell_panel_buy_phdj_v2);
                hintContent = StringResUtil
                    .getString3(R.string.buy_sell_panel_content_extra_buy_phdj_entrust_type_v2);
            } else if (isKcbBuySellEnabled()) {
                // The Kcb-enabled tip compares entrustLimitUpPrice with the typed price; the Cyb
                // branch below makes the same comparison through the Gem variant.
                hintContent = TradeUtils
                    .checkExtraBuyLimit(entrustLimitUpPrice, priceEdit.getText()
                        .toString().trim());
            } else if (isCybBuySellEnabled()) {
                hintContent = TradeUtils
                    .checkExtraBuyLimitGem(entrustLimitUpPrice, priceEdit.getText()
                        .toString().trim());
            }

        } else if (isKcbStock) {
            displayContents[2] = StringResUtil.getString3(R.string.buy_sell_panel_protected_limit_price_v2);
            displayContents[4] = priceEdit.getText().toString().trim();
            hintContent = StringResUtil.getString3(R.string.buy_sell_panel_content_extra_buy_stiboard_not_bs_trade_v2);
        } else {
            // For stocks that are neither Bs nor Kcb, the price slot shows the entrust type label
            // instead of a typed number.
            displayContents[4] = entrustType.getmLabel();
        }

        args.putStringArray("BUNDLE_KEY_DISPLAY_CONTENT", displayContents);
        args.putString("BUNDLE_KEY_TIPS", hintContent);

        startEntrustPanel(args);
    }


    @Override
    public void showEntrustResult(String requestKey, String str1, MGDailyEntrust dailyEntrust) {
        // The parent handling runs first, and the result is then shown according to the panel that
        // is currently active.
        super.showEntrustResult(requestKey, str1, dailyEntrust);

        switch (getActivePanelType()) {
            case Entrust: {
                // 普通委托状态
                Bundle args = new Bundle();
                args.putInt("KEY_TRADE_TYPE", 0);
                // From the entrust panel, a new status panel opens in R.id.container.
                startEntrustStatusPanel(R.id.container, args, dailyEntrust);
                break;
            }
            case EntrustStatus: {
                // An already open status panel is updated in place rather than replaced.
                statusPanelCallback.showItem(dailyEntrust, "", stockName, stockCode);
                break;
            }
            case Revoke: {
                // A status panel opens in container2 only while a revoke or an update is pending.
                // entrustUpdating is cleared first, so when both flags are set this result resets
                // only entrustUpdating and the next result clears revokePending.
                if (revokePending || entrustUpdating) {
                    // 撤单委托
                    if (entrustUpdating) {
                        entrustUpdating = false;
                    } else if (revokePending) {
                        revokePending = false;
                    }
                    Bundle args = new Bundle();
                    args.putInt("KEY_TRADE_TYPE", 0);
                    startEntrustStatusPanel(R.id.container2, args, dailyEntrust);
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void clearInput() {
        super.clearInput();
        // A fresh presenter from the subclass replaces both buySellPresenter and tradePresenter.
        // revokeEntrustBatch is called on it before the view is attached.
        BaseTradePresenter2 presenter = createPresenter();
        presenter.revokeEntrustBatch(stockExtraInfo, stockCode3, tradeExtraInfo);
        buySellPresenter = presenter;
        tradePresenter = presenter;
        buySellPresenter.setView(this);
        tradePresenter.setView(this);

        // The formatter follows the stock: ProtectedLimitFormatter for Kcb stocks and
        // AmountCalcAdapter otherwise. It is set only after tradePresenter has been replaced, so
        // it lands on the new presenter.
        if (isKcbStock) {
            orderPresenter = new ProtectedLimitFormatter();
        } else {
            orderPresenter = new AmountCalcAdapter();
        }
        tradePresenter.setFormatter(orderPresenter);
    }


    @Override
    public void onRefresh() {
        TradeUtils.showDialogRes(mActivity, R.string.trade_input_buy_amount);
    }


    /**
     * This is an empty hook, so price edits trigger nothing here unless a subclass overrides it.
     */
    protected void onPriceInputChanged() {

    }


    protected void onAmountInputChanged() {

    }

    @Override
    protected int getKeyboardKeyId() {
        return -27;
    }

}
