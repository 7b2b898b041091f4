/*
 * Sell-order screen built on the shared credit sell fragment, using a CreditNormalPresenter. It
 * relabels the order button by trade mode and opens the full credit trade page on tab 1, sub-tab 0
 * through a custom URI. When the order is confirmed it assembles the confirmation panel content
 * and tip text. The base fragment owns the state read here (buySellState, entrustType, the price
 * and amount fields, the stock fields) and calls these hooks. Most remaining overrides each commit
 * one tracking event under a shared prefix, distinct from the sibling sell screens.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditNormalPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import skin.lib.SkinManager;

/**
 * 融资融券，一键担保卖出
 */
public class CreditThunderSellGuaranteeFragmentV2 extends CreditThunderSellBaseFragmentV2 {

    // 创建Presenter
    @Override
    protected BaseTradePresenter2 createPresenter() {
        return new CreditNormalPresenter();
    }

    // 刷新按钮
    @Override
    protected void refreshEntrustList() {
        // With no account bound, the button keeps whatever the base fragment set, including its
        // background, because the early return also skips the background line below.
        if (buySellState instanceof CreditThunderBuySellBaseFragmentV2.NoAccountState) {
            return;
        }
        // Three cases decide the label. A BS trade gets its own label when isStibBoardEntrust
        // holds. A non-BS trade on an isKcbStock stock gets a label that embeds the entrust type's
        // simplified label. Every other case gets the plain sell label.
        if (isBsTrade()) {
            if (isStibBoardEntrust()) {
                buyButton.setText(R.string.trade_credit_sell_ph);
            } else {
                buyButton.setText(R.string.trade_credit_sell);
            }
        } else if (isKcbStock) {
            // entrustType must be set here, because its simplified label fills the format string's
            // placeholder.
            buyButton.setText(StringResUtil.getFormattedString(R.string.credit_buy_sell_btn_normal_sell_format,
                    entrustType.getmLabelSimplified()));
        } else {
            buyButton.setText(R.string.trade_credit_sell);
        }
        // Applied after every labelled case and resolved through SkinManager, so the drawable
        // follows the current skin.
        buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
    }

    // 普通跳转
    @Override
    protected void onJumpClick() {
        // Base handling runs before the link is opened. The query parameters carry the
        // market-qualified code and the stock name, so the target page can pre-fill the stock.
        super.onJumpClick();
        Uri uri = Uri.parse("dfcft://credittrade")
                .buildUpon()
                .appendQueryParameter("tradeflag", "credit")
                .appendQueryParameter("tab_position", "1")
                .appendQueryParameter("sub_tab_position", "0")
                .appendQueryParameter("is_trade_shortcut", "true")
                .appendQueryParameter("stock_code", stockCodeWithMarket)
                .appendQueryParameter("stock_name", stockName)
                .build();
        // If no handler accepts the URI, nothing happens: there is no fallback and no message.
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }
    }

    // 确定委托
    @Override
    public void onStop3() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_TRADE_TYPE", 1);

        User user = UserInfo.getInstance().getUser();
        // The panel reads a fixed six-slot layout: 0 stock name and code, 1 masked customer name
        // and hidden account, 2 price label, 3 amount label, 4 price value, 5 amount value. The
        // branches below only overwrite slots 2 and 4.
        String[] displayContent = new String[6];
        displayContent[0] = stockName + " " + stockCode;
        // Assumes UserInfo holds a user, since getKhmc and getUserId are called on it without a
        // null check.
        displayContent[1] = TradeSettings.maskPrivacyName(user.getKhmc()) + " " + TradeRule.getHiddenAccount(user.getUserId());
        displayContent[2] = StringResUtil.getString3(R.string.buy_sell_panel_sell_price_v2);
        displayContent[3] = StringResUtil.getString3(R.string.buy_sell_panel_sell_amount_v2);
        displayContent[4] = priceEdit.getText().toString().trim();
        displayContent[5] = amountEdit.getText().toString().trim();

        // extraTip collects a case-specific warning, and needDot records whether a full stop must
        // separate that warning from the appended notice.
        String extraTip = "";
        boolean needDot = false;
        if (isBsTrade()) {
            if (isStibBoardEntrust()) {
                displayContent[2] = StringResUtil.getString3(R.string.buy_sell_panel_sell_phdj_v2);
                extraTip = StringResUtil.getString3(R.string.buy_sell_panel_content_extra_sell_phdj_entrust_type_v2);
            } else if (isKcbBuySellEnabled()) {//单独判断是否科创板才提示
                // needDot becomes true only in this branch, and only when the limit check returns
                // text. A warning from the isCybBuySellEnabled branch below is therefore joined
                // without a full stop.
                extraTip = TradeUtils.checkSellLimit(entrustLimitDownPrice, priceEdit.getText().toString().trim());
                needDot = !TextUtils.isEmpty(extraTip);
            } else if (isCybBuySellEnabled()) {//单独判断是否创业板才提示
                extraTip = TradeUtils.checkSellLimitGem(entrustLimitDownPrice, priceEdit.getText().toString().trim());
            }
        } else if (isKcbStock) {
            displayContent[2] = StringResUtil.getString3(R.string.buy_sell_panel_protected_limit_price_v2);
            // Slot 4 stays the typed price here, while slot 2 switches to the
            // protected-limit-price label.
            displayContent[4] = priceEdit.getText().toString().trim();
            extraTip = StringResUtil.getString3(R.string.buy_sell_panel_content_extra_sell_stiboard_not_bs_trade_v2);
        } else {
            // In the remaining non-BS case, slot 4 shows the entrust type label instead of the
            // typed price.
            displayContent[4] = entrustType.getmLabel();
        }
        // An empty extraTip yields only the default notice. Otherwise the tip is extraTip, plus
        // "。" when needDot is set, followed by the append notice. Example: the isKcbBuySellEnabled
        // check returns text T, so tips becomes T + "。" + append notice. The STIB branch sets
        // fixed string S, giving S + append notice. If the check returns empty, only the default
        // notice is used.
        String tips = TextUtils.isEmpty(extraTip) ? StringResUtil.getString3(R.string.buy_sell_panel_content_extra_entrust_ns_v2) :
                (needDot ? extraTip + "。" : extraTip) + StringResUtil.getString3(R.string.buy_sell_panel_content_extra_entrust_ns_append_v2);

        bundle.putStringArray("BUNDLE_KEY_DISPLAY_CONTENT", displayContent);
        bundle.putString("BUNDLE_KEY_TIPS", tips);
        // The panel receives trade type 1, the six display strings and the tips through these
        // bundle keys.
        startEntrustPanel(bundle);
    }

    // 点击切换账户登录
    protected void bindSwitchUserLogEvent() {
        // Without an account view there is nothing to bind, so no switch event is registered.
        if (accountView == null) {
            return;
        }
        // The provider reads buySellState each time getText runs, not once here, so the event key
        // follows the state at that moment. NoRzrqState gets one key, and every other state gets
        // this screen's key.
        accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {
            @Override
            public String getText() {
                String startAction;
                if (buySellState instanceof CreditThunderBuySellBaseFragmentV2.NoRzrqState) {
                    startAction = "fx.btn.rzrqnotregister.switch";
                } else {
                    startAction = "fx.btn.rzrqguaranteesell.switch";
                }
                return startAction;
            }
        }));
    }

    // 价格得到焦点
    @Override
    protected void onPriceFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Only gaining focus is tracked; losing focus does nothing. The (View) null cast
            // selects the newEvent overload that takes a View.
            Tracking.newEvent("fx.btn.rzrqguaranteesell.price", (View) null)
                    .commit();
        }
    }

    // 数量得到焦点
    @Override
    protected void onAmountFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            Tracking.newEvent("fx.btn.rzrqguaranteesell.number", (View) null)
                    .commit();
        }
    }

    // 收集埋点方法
    @Override
    protected void onPriceMinus() {
        // This override and the step, quick-fill and click overrides below each commit exactly one
        // tracking event and change no input or state.
        Tracking.newEvent("fx.btn.rzrqguaranteesell.pricefall", (View) null)
                .commit();
    }

    @Override
    protected void onPricePlus() {
        Tracking.newEvent("fx.btn.rzrqguaranteesell.priceraise", (View) null)
                .commit();
    }

    @Override
    protected void onAmountMinus() {
        Tracking.newEvent("fx.btn.rzrqguaranteesell.numberfall", (View) null)
                .commit();
    }

    @Override
    protected void onAmountPlus() {
        Tracking.newEvent("fx.btn.rzrqguaranteesell.numberraise", (View) null)
                .commit();
    }

    @Override
    protected void onPayAll() {
        Tracking.newEvent("fx.btn.rzrqguaranteesell.all", (View) null)
                .commit();
    }

    @Override
    protected void onPayHalf() {
        Tracking.newEvent("fx.btn.rzrqguaranteesell.half", (View) null)
                .commit();
    }

    @Override
    protected void onPayThird() {
        Tracking.newEvent("fx.btn.rzrqguaranteesell.third", (View) null)
                .commit();
    }

    @Override
    protected void onPayQuarter() {
        Tracking.newEvent("fx.btn.rzrqguaranteesell.quarter", (View) null)
                .commit();
    }

    // 一键担保卖出
    @Override
    protected void trackBuySellClick() {
        Tracking.newEvent("fx.btn.rzrqguaranteesell.guaranteesell", (View) null)
                .commit();
    }

    @Override
    protected void trackCloseClick() {
        Tracking.newEvent("fx.btn.rzrqguaranteesell.close", (View) null)
                .commit();
    }

    // 代码输入框点击
    protected void trackCodeEntry() {
        // This event uses a separate key family from the others, and the method carries no
        // @Override annotation.
        Tracking.newEvent("jy-kmkm.xyjy-ptmc.qpxd", (View) null)
                .commit();
    }

    // 更新Popup
    @Override
    protected boolean updateTipsPopup() {
        // Returns true unconditionally and does no popup work of its own.
        return true;
    }
}
