/*
 * Sell-order screen built on the shared credit sell fragment, using a CreditRqPresenter. It
 * relabels the order button by trade mode, opens the full credit trade page on tab 1, sub-tab 1,
 * and builds the confirmation panel content and tips. When the presenter reports a figure through
 * showPending, it shows a remaining-quantity line on repayButton. Base-fragment state
 * (buySellState, entrustType, the price and amount fields, the stock fields) drives every branch.
 * The user-availability hook is emptied, and the focus, step, quick-fill and click overrides each
 * commit one tracking event under a prefix distinct from the sibling screens.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditRqPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import skin.lib.SkinManager;

/**
 * 融资融券，一键融资卖出
 */
public class CreditThunderSellLendFragmentV2 extends CreditThunderSellBaseFragmentV2 {

    /**
     * The empty body replaces the base implementation, so no user-availability logic runs for this
     * screen.
     */
    @Override
    protected void isUserAvailable2() {

    }

    // 创建Presenter
    @Override
    protected BaseTradePresenter2 createPresenter() {
        return new CreditRqPresenter();
    }

    // 刷新按钮
    @Override
    protected void refreshEntrustList() {
        // With no account, the button keeps its prior label and background, because the background
        // line below is skipped too.
        if (buySellState instanceof CreditThunderBuySellBaseFragmentV2.NoAccountState) {
            return;
        }
        // The branch structure matches the guarantee screen: a BS trade with or without STIB
        // entrust, then a non-BS isKcbStock trade using the entrust type's simplified label, then
        // the plain label. Only the string resources differ.
        if (isBsTrade()) {
            if (isStibBoardEntrust()) {
                buyButton.setText(R.string.trade_credit_margin_sell_ph);
            } else {
                buyButton.setText(R.string.trade_credit_margin_sell);
            }
        } else if (isKcbStock) {
            buyButton.setText(StringResUtil.getFormattedString(R.string.credit_buy_sell_btn_margin_sell_format,
                    entrustType.getmLabelSimplified()));
        } else {
            buyButton.setText(R.string.trade_credit_margin_sell);
        }
        // Set for every labelled case through SkinManager, so the current skin applies.
        buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
    }

    // 普通跳转
    @Override
    protected void onJumpClick() {
        // Base handling runs first. sub_tab_position 1 picks a different sub-tab than the
        // guarantee screen's 0 and the repay screen's 2.
        super.onJumpClick();
        Uri uri = Uri.parse("dfcft://credittrade")
                .buildUpon()
                .appendQueryParameter("tradeflag", "credit")
                .appendQueryParameter("tab_position", "1")
                .appendQueryParameter("sub_tab_position", "1")
                .appendQueryParameter("is_trade_shortcut", "true")
                .appendQueryParameter("stock_code", stockCodeWithMarket)
                .appendQueryParameter("stock_name", stockName)
                .build();
        // URIs that no handler accepts are silently ignored.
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
        // Same six-slot layout as the guarantee screen: stock, masked account, price label, amount
        // label, price text, amount text. Later branches rewrite only slots 2 and 4. The user from
        // UserInfo is dereferenced without a null check.
        String[] displayContent = {stockName + " " + stockCode,
                TradeSettings.maskPrivacyName(user.getKhmc()) + " " + TradeRule.getHiddenAccount(user.getUserId()),
                StringResUtil.getString3(R.string.buy_sell_panel_sell_price_v2),
                StringResUtil.getString3(R.string.buy_sell_panel_sell_amount_v2),
                priceEdit.getText().toString().trim(),
                amountEdit.getText().toString().trim()};

        // Unlike the guarantee screen, each branch sets the complete tip itself. Nothing is
        // appended afterwards and no full stop is inserted.
        String tips;
        if (isBsTrade()) {
            if (isStibBoardEntrust()) {
                displayContent[2] = StringResUtil.getString3(R.string.buy_sell_panel_sell_phdj_v2);
                tips = StringResUtil.getString3(R.string.buy_sell_panel_content_extra_sell_phdj_entrust_type_rq_v2);
            } else if (isKcbBuySellEnabled()) {//单独判断是否科创板才提示
                // Whatever TradeUtils returns for the limit-down price and the typed price becomes
                // the whole tip, empty or not. The isCybBuySellEnabled branch below works the same
                // way.
                tips = TradeUtils.checkMarginLimit(entrustLimitDownPrice, priceEdit.getText().toString().trim());
            } else if (isCybBuySellEnabled()) {//单独判断是否创业板才提示
                tips = TradeUtils.checkMarginLimitGem(entrustLimitDownPrice, priceEdit.getText().toString().trim());
            } else {
                // A BS trade that matches none of the board checks falls back to the general
                // notice, which the final else branch also uses.
                tips = StringResUtil.getString3(R.string.buy_sell_panel_content_extra_entrust_rq_v2);
            }
        } else if (isKcbStock) {
            displayContent[2] = StringResUtil.getString3(R.string.buy_sell_panel_protected_limit_price_v2);
            // Slot 4 keeps the typed price, while slot 2 switches to the protected-limit-price
            // label.
            displayContent[4] = priceEdit.getText().toString().trim();
            tips = StringResUtil.getString3(R.string.buy_sell_panel_content_extra_sell_stiboard_not_bs_trade_rq_v2);
        } else {
            // Slot 4 shows the entrust type label in place of a typed price.
            displayContent[4] = entrustType.getmLabel();
            tips = StringResUtil.getString3(R.string.buy_sell_panel_content_extra_entrust_rq_v2);
        }
        bundle.putStringArray("BUNDLE_KEY_DISPLAY_CONTENT", displayContent);
        bundle.putString("BUNDLE_KEY_TIPS", tips);
        startEntrustPanel(bundle);
    }

    // 显示剩余股数
    @Override
    public void showPending(final String remainStockNum) {
        // Logging runs on the calling thread, while the view update is posted as a Runnable
        // through AppUtil2.post.
        LogUtils.logDebug(TAG, String.format("queryRemainStockNumSuccess %s", remainStockNum));
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                // Null or empty input leaves repayButton unchanged, including its visibility.
                if (!TextUtils.isEmpty(remainStockNum)) {
                    // The text is the formatted remaining-quantity string. stockName4 is appended
                    // only when TradeUtils reports it is neither empty nor a dash.
                    String remainNumBdText = String.format(StringResUtil.getString3(R.string.credit_remain_stock_amount), remainStockNum);
                    boolean hasStockName = TradeUtils.isNotEmptyAndNotDash(stockName4);
                    if (hasStockName) {
                        remainNumBdText += stockName4;
                    }
                    SpannableString remainNumSs = new SpannableString(remainNumBdText);
                    // The colour span starts at offset 3 and stops before any appended name.
                    // Example: a 12-character formatted string plus a 4-character name gives 16
                    // characters, so the span covers offsets 3 to 12 and the name stays
                    // uncoloured. INCLUSIVE_EXCLUSIVE means text inserted at the start offset
                    // would also take the colour.
                    remainNumSs.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_20)),
                            3, remainNumSs.length() - (hasStockName ? stockName4.length() : 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    repayButton.setText(remainNumSs);
                    // Visibility is set only once the text is ready, so the button never appears
                    // empty from this path.
                    repayButton.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    // 点击切换账户登录
    protected void bindSwitchUserLogEvent() {
        if (accountView == null) {
            return;
        }
        // getText checks buySellState whenever it runs. It picks the unregistered-switch key for
        // NoRzrqState and this screen's switch key otherwise.
        accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {
            @Override
            public String getText() {
                String startAction;
                if (buySellState instanceof CreditThunderBuySellBaseFragmentV2.NoRzrqState) {
                    startAction = "fx.btn.rzrqnotregister.switch";
                } else {
                    startAction = "fx.btn.rzrqfinancingsell.switch";
                }
                return startAction;
            }
        }));
    }

    // 价格得到焦点
    @Override
    protected void onPriceFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Only focus gain is tracked. The (View) null cast picks the View overload of
            // newEvent.
            Tracking.newEvent("fx.btn.rzrqfinancingsell.price", (View) null)
                    .commit();
        }
    }

    // 数量得到焦点
    @Override
    protected void onAmountFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            Tracking.newEvent("fx.btn.rzrqfinancingsell.number", (View) null)
                    .commit();
        }
    }

    // 收集埋点方法
    @Override
    protected void onPriceMinus() {
        // This override and those below each commit one fixed event and touch no input or state.
        Tracking.newEvent("fx.btn.rzrqfinancingsell.pricefall", (View) null)
                .commit();
    }

    @Override
    protected void onPricePlus() {
        Tracking.newEvent("fx.btn.rzrqfinancingsell.priceraise", (View) null)
                .commit();
    }

    @Override
    protected void onAmountMinus() {
        Tracking.newEvent("fx.btn.rzrqfinancingsell.numberfall", (View) null)
                .commit();
    }

    @Override
    protected void onAmountPlus() {
        Tracking.newEvent("fx.btn.rzrqfinancingsell.numberraise", (View) null)
                .commit();
    }

    @Override
    protected void onPayAll() {
        Tracking.newEvent("fx.btn.rzrqfinancingsell.all", (View) null)
                .commit();
    }

    @Override
    protected void onPayHalf() {
        Tracking.newEvent("fx.btn.rzrqfinancingsell.half", (View) null)
                .commit();
    }

    @Override
    protected void onPayThird() {
        Tracking.newEvent("fx.btn.rzrqfinancingsell.third", (View) null)
                .commit();
    }

    @Override
    protected void onPayQuarter() {
        Tracking.newEvent("fx.btn.rzrqfinancingsell.quarter", (View) null)
                .commit();
    }

    // 一键融资卖出
    @Override
    protected void trackBuySellClick() {
        Tracking.newEvent("fx.btn.rzrqfinancingsell.financingsell", (View) null)
                .commit();
    }

    @Override
    protected void trackCloseClick() {
        Tracking.newEvent("fx.btn.rzrqfinancingsell.close", (View) null)
                .commit();
    }

    // 代码输入框点击
    protected void trackCodeEntry() {
        // This code-entry event belongs to a separate key family, and the method is not marked
        // @Override.
        Tracking.newEvent("jy-kmkm.xyjy-rqmc.qpxd", (View) null)
                .commit();
    }

}
