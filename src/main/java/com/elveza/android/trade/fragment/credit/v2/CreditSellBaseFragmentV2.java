/*
 * Gives the credit sell pages their shared behaviour on top of CreditBuySellBaseFragmentV2. It
 * restyles the inherited trade form with sell drawables, labels and hints, and builds the
 * confirmation dialog that submits an order through priceController. It also handles the
 * limit-down price: filling it on tap, showing it as a tip and checking the entered price against
 * it. Subclasses supply a new presenter through updatePriceColor, and clearInput installs that one
 * object in both the presenter and priceController fields. Most state read here, such as
 * entrustMode, isProtectedLimit, orderLimitDownPrice and the input views, is inherited. The
 * confirm path captures the order values when the dialog is built and submits them only when the
 * user confirms.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.LimitPricePolicy;
import com.elveza.android.common.presenter.NormalPricePolicy;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.credit.CreditTradeTabBottomFragment;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.OnConfirmListener;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.List;

import skin.lib.SkinManager;

public abstract class CreditSellBaseFragmentV2 extends CreditBuySellBaseFragmentV2 {

    @Override protected void initTradeUi() {
        // super runs first so the views exist before they are restyled.
        super.initTradeUi();

        // Every drawable id goes through SkinManager.getId, so the active skin decides the actual
        // resource.
        this.stockQueryView.setmAutoCompleteTextViewBgResId(
                SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));
        this.stockQueryView.setRightIconSrc(
                SkinManager.getInstance().getId(R.drawable.buy_sell_stock_blue_pop_icon));

        this.tradeTypeLayout.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));

        this.pricePlusButton.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        this.pricePlusButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_add_sell));

        this.priceInput.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));

        this.priceMinusButton.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        this.priceMinusButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_minus_sell));

        this.numTotalLayout.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));

        this.amountPlusButton.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        this.amountPlusButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_add_sell));

        this.amountInput.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));

        this.amountMinusButton.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        this.amountMinusButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_minus_sell));

        this.numTotalLayout.disableClick();
        this.buySellButton.setText(R.string.trade_sale_button);
        this.buySellButton.setBackgroundResource(R.drawable.trade_sell_button_gradient_blue_bg);
        this.amountTotalInput.setmKeyboardType(23);
        this.priceInput.setmKeyboardType(43);

        // The history list gets a custom header and empty view but no custom footer, and the empty
        // view shows the sell-history empty text.
        this.stockQueryView.setmListFootCustom(false);
        this.stockQueryView.setmListHeadCustom(true);
        this.stockQueryView.setmListEmptyCustom(true, StringResUtil.getString(R.string.trade_stock_sell_history_list_empty));

    }

    /**
     * Swaps in a fresh presenter from updatePriceColor, which serves as both presenter and
     * presenter. The load or refresh is issued before the fields are reassigned and setView
     * is called.
     */
    @Override public void clearInput() {
        BaseTradePresenter2 newPresenter = updatePriceColor();
        // When priceReady is set, the new presenter receives the pending code, name and market
        // through revokeEntrustBatch; otherwise it only refreshes.
        if (priceReady) {
            newPresenter.revokeEntrustBatch(pendingCode, pendingName, pendingMarket);
        } else {
            newPresenter.refresh();
        }

        // Both fields then point at one object, so calls through either one reach the same
        // presenter.
        presenter = newPresenter;
        priceController = newPresenter;

        presenter.setView(this);
        priceController.setView(this);
    }

    /**
     * Must return a new presenter. clearInput installs it as both presenter and presenter.
     */
    protected abstract BaseTradePresenter2 updatePriceColor();

    @Override public void onStop3() {
        // Code, price, count and market are captured into finals now. Edits made while the dialog
        // is open do not change what onConfirm submits.
        final String stockCode = this.stockQueryView.getmCurrentCode();
        final String sellPrice = priceInput.getRealText().toString().trim();
        final String sellCount = getAmountText();
        final String creditMarket = this.stockQueryView.getCreditMarket();
        StringBuilder contentBuilder = new StringBuilder();
        // The text is built as HTML-style markup with <br/> breaks. It opens with the account (its
        // getKhmc value and the user id in parentheses), the stock code and the stock name.
        contentBuilder.append("交易账户：")
                .append(UserInfo.getInstance().getUser().getKhmc())
                .append("(")
                .append(UserInfo.getInstance().getUser().getUserId())
                .append(")")
                .append("<br/>");
        contentBuilder.append("证券代码：")
                .append(this.stockQueryView.getmCurrentCode())
                .append("<br/>");
        contentBuilder.append("证券名称：")
                .append(this.stockQueryView.getmCurrentName())
                .append("<br/>");

        // With an enabled price controller the dialog shows the entrust line and the sell price.
        // Otherwise it shows the entrust type label and, for protected-limit pages, the protected
        // limit price.
        if (priceController.isEnabled()) {
            if (isStiPhdjType()) {
                //委托方式
                contentBuilder.append(mActivity.getResources()
                        .getString(R.string.trade_common_dialog_content_entrust_format,
                                entrustType.getmLabel()));
            } else {
                // 委托方式
                contentBuilder.append(
                        mActivity.getResources()
                                .getString(R.string.trade_common_dialog_content_entrust_limit));
            }
            contentBuilder.append("<br/>");
            contentBuilder.append("卖出价格：<font color=\"#FF00000\">");
            contentBuilder.append(priceInput.getRealText().toString().trim());
            contentBuilder.append("</font><br/>");
            // Only trade type "1" with a non-empty getAccountId adds two more lines: that value,
            // and getEntrustStatus of the trimmed price.
            if ("1".equals(priceController.getTradeType()) && !TextUtils.isEmpty(priceController.getAccountId())) {
                contentBuilder.append("应计利息：<font color=\"#FF00000\">");
                contentBuilder.append(priceController.getAccountId());
                contentBuilder.append("</font>");
                contentBuilder.append("<br/>");
                contentBuilder.append("结算价格：<font color=\"#FF00000\">");
                contentBuilder.append(priceController.getEntrustStatus(priceInput.getRealText()
                        .toString()
                        .trim()));
                contentBuilder.append("</font>");
                contentBuilder.append("<br/>");
            }
        } else {
            //委托方式
            contentBuilder.append("委托方式：");
            contentBuilder.append(entrustType.getmLabel());
            contentBuilder.append("<br/>");

            if (isProtectedLimit) {
                // 保护限价
                contentBuilder.append("保护限价：<font color=\"#FF00000\">");
                contentBuilder.append(priceInput.getRealText().toString().trim());
                contentBuilder.append("</font>");
                contentBuilder.append("<br/>");
            }
        }

        //卖出数量
        contentBuilder.append("卖出数量：<font color=\"#FF00000\">");
        contentBuilder.append(sellCount);
        contentBuilder.append("</font>");

        // Records whether an extra tip for entrustMode 4 has already been written, so the generic
        // mode-4 note further down is not added as well.
        boolean hasKcTip = false;

        // The STI/PHDJ type always appends a tip, using the _rq variant for entrustMode 4, and
        // only that variant sets hasKcTip.
        if (isStiPhdjType()) {
            contentBuilder.append("<br/>");
            contentBuilder.append("<br/>");
            if (entrustMode == 4) {
                contentBuilder.append(
                        mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_phdj_entrust_type_rq));
                hasKcTip = true;
            } else {
                contentBuilder.append(
                        mActivity.getResources()
                                .getString(R.string.trade_common_dialog_content_extra_sell_phdj_entrust_type));
            }

        } else {
            // Otherwise a TradeUtils check of sellPrice against orderLimitDownPrice may produce a
            // tip. It is appended only when non-empty, and only the mode-4 checks mark hasKcTip.
            if (canUseProtectedLimit()) {
                if (entrustMode == 4) {
                    String valueStr = TradeUtils.checkSellLimitStib(orderLimitDownPrice,
                            sellPrice, false);
                    if (!TextUtils.isEmpty(valueStr)) {
                        contentBuilder.append("<br/>");
                        contentBuilder.append("<br/>");
                        contentBuilder.append(valueStr);
                        hasKcTip = true;
                    }
                } else {
                    String valueStr = TradeUtils.checkSellLimitNs(orderLimitDownPrice,
                            sellPrice, false);
                    if (!TextUtils.isEmpty(valueStr)) {
                        contentBuilder.append("<br/>");
                        contentBuilder.append("<br/>");
                        contentBuilder.append(valueStr);
                    }
                }
            } else if (canUseSpecialLimit()) {
                if (entrustMode == 4) {
                    String valueStr = TradeUtils.checkSellLimitRqGem(orderLimitDownPrice,
                            sellPrice);
                    if (!TextUtils.isEmpty(valueStr)) {
                        contentBuilder.append("<br/>");
                        contentBuilder.append("<br/>");
                        contentBuilder.append(valueStr);

                        hasKcTip = true;
                    }
                } else {
                    String valueStr = TradeUtils.checkSellLimitNsGem(orderLimitDownPrice,
                            sellPrice);
                    if (!TextUtils.isEmpty(valueStr)) {
                        contentBuilder.append("<br/>");
                        contentBuilder.append("<br/>");
                        contentBuilder.append(valueStr);
                    }
                }
            }
        }

        // A protected-limit page with a disabled price controller adds one more tip. The _rq
        // wording is used only for mode 4 with no earlier mode-4 tip. hasKcTip is then set in
        // every case, which suppresses the generic mode-4 note.
        if (isProtectedLimit && !priceController.isEnabled()) {
            contentBuilder.append("<br/>");
            contentBuilder.append("<br/>");
            if (entrustMode == 4 && !hasKcTip) {
                contentBuilder.append(
                        mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_stiboard_not_bs_trade_rq));
            } else {
                contentBuilder.append(
                        mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_stiboard_not_bs_trade));
            }


            hasKcTip = true;
        }

        // Example: entrustMode 4 on a page that is not STI/PHDJ, cannot use either limit check and
        // is not protected-limit leaves hasKcTip false, so this note is appended.
        if (entrustMode == 4){
            if (!hasKcTip) {
                contentBuilder.append("<br/>");
                contentBuilder.append("<br/>");
                contentBuilder.append(
                        mActivity.getResources()
                                .getString(R.string.trade_common_dialog_content_extra_entrust_rq));
            }
        }

        // Mode 3 always gets its own note, whatever hasKcTip holds.
        if (entrustMode == 3){
            contentBuilder.append("<br/>");
            contentBuilder.append("<br/>");
            contentBuilder.append(
                    mActivity.getResources()
                            .getString(R.string.trade_common_dialog_content_extra_entrust_ns));
        }


        AlertDialog confirmDialog = DialogUtils.createConfirmDialog(mActivity,
                StringResUtil.getString(R.string.trade_sell_dialog_title), contentBuilder.toString(), 3,
                StringResUtil.getString(R.string.trade_sell_dialog_right_btn_text), new OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        // The dialog is dismissed first. When offline, an error is shown and
                        // nothing is submitted.
                        dialog.dismiss();
                        if (!NetworkUtil.isConnectedWithAppContext()) {
                            CreditSellBaseFragmentV2.this.showErrorCode(R.string.network_connect_check);
                            return;
                        }

                        // A failure from submitEntrust shows a failure message, and the confirm
                        // event is not sent.
                        try {
                            priceController.submitEntrustWithPrice(stockCode, sellPrice, sellCount, creditMarket);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "委托提交失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The confirm event is built from getTrackPrefix with ".jy.tcqr";
                        // cancelling sends the ".jy.tcqx" event below.
                        Tracking.newEvent(getTrackPrefix().concat(".jy.tcqr"), (View) null).send();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        Tracking.newEvent(getTrackPrefix().concat(".jy.tcqx"), (View) null).send();
                    }
                });

        DialogUtils.showDialogSafely(mActivity, confirmDialog);
    }

    @Override protected int getPositionIndex() {
        // The preset quantity position is read from the credit trade preferences.
        return CreditTradePreferences.getSellCountValue(AppContextHolder.getContext());
    }

    @Override protected String formatMessagePrice(String num) {
        return CreditTradePreferences.formatSellQuantity(AppContextHolder.getContext(), num);
    }

    @Override protected void handleQuoteMessage(String numberDes, String creditType) {
        // The hint is rendered from HTML: two skin colours, formatted by formatHashColor, are
        // passed with numberDes and creditType into the max-sell-amount format string.
        Spanned label = Html.fromHtml(
                StringResUtil.getFormattedString(R.string.buy_sell_max_sell_amount_format,
                        TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance()
                                .getId(R.color.em_skin_color_16))),
                        TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance()
                                .getId(R.color.em_skin_color_20))), numberDes, creditType));
        hintText.setText(label);

    }

    @Override protected List<StockDataBaseHelper.StockRecord> getRecommendSource() {
        // Recommendations come from locally stored credit sell entrust records.
        return TradeLocalManager.getCreditTradeEntrustSellStockInfo(mActivity);
    }

    @Override protected void onFootClick() {
        TradeLocalManager.clearCreditTradeEntrustBuyStockInfo(getContext());
    }

    /**
     * 跳转至快速交易页面
     */
    @Override public void openQuickTrade() {
        // Any exception while building or handling the URL is swallowed, so a failure leaves the
        // page as it is.
        try {
            // The stock's code, name and market, plus tab_position=1, are appended as query
            // parameters.
            java.lang.String url = "dfcft://quicktrade?tradeflag=ggt&stock_code=" + stock.getCode()
                    + "&stock_name=" + stock.getStockName()
                    + "&stock_market=" + stock.getStockMarketStr() + "&tab_position=1";
            CustomURL.handle(url);
        } catch (Exception ignored) {

        }
    }

    @Override protected LinearLayout getKeyboardContainer() {
        // The keyboard container exists only when this page is hosted by CreditSellTagFragmentV2;
        // otherwise null is returned.
        if (getParentFragment() instanceof CreditSellTagFragmentV2) {
            return ((CreditSellTagFragmentV2) getParentFragment()).getContainer();
        }
        return null;
    }

    @Override public void onRetry() {
        // The bottom tab fragment is shown in R.id.tab_bottom with the sell source type, then
        // given the scroll view.
        FragmentManager fm = getChildFragmentManager();
        Bundle args = new Bundle();
        args.putSerializable("source_to_position", getSourceType());
        creditTabFragment = (CreditTradeTabBottomFragment) showOrCreateFragment(fm, R.id.tab_bottom,
                CreditTradeTabBottomFragment.class, "CreditTradeTabBottomFragment", -1, -1, true, args);
        creditTabFragment.setScrollView(mScrollView);
    }

    @Override protected CreditTradeListBaseAdapter.SourceType getSourceType() {
        return CreditTradeListBaseAdapter.SourceType.sellFragment;
    }

    @Override protected void onStockSelected(final String stockCode,
            final String stockName, final String marketStr) {
        super.onStockSelected(stockCode, stockName, marketStr);
        // Runs after the base selection handling. It picks LimitPricePolicy for protected-limit
        // pages and NormalPricePolicy for all others.
        if (isProtectedLimit) {
            this.presenter.setFormatter(new LimitPricePolicy());
        } else {
            this.presenter.setFormatter(new NormalPricePolicy());
        }
    }

    @Override protected String getCurrentPrice() {
        return getFormattedPrice();
    }

    @Override protected String getFallbackPrice() {
        return fallbackPrice;
    }

    protected String getFormattedPrice() {
        // A quote of -1 or -2 yields an empty string; any other value is looked up again and
        // formatted with decLen decimals.
        long currentPrice = CreditTradePreferences.getBuyQuote(mActivity, fiveBSView);
        return currentPrice != -2 && currentPrice != -1 ? DataFormatter.formatPrice(CreditTradePreferences.getBuyQuote(mActivity, fiveBSView), decLen) : "";
    }

    @Override protected String getLimitTopPrice() {
        // On the sell side the limit-down price is the one used where the base asks for its limit
        // price.
        return orderLimitDownPrice;
    }

    @Override protected int getLimitUpLabelRes() {
        return R.string.buy_sell_stiboard_entrust_limit_down;
    }

    @Override public void resetTradeState() {
        super.resetTradeState();
        // After the base reset, the max-sell hint text and its tag are cleared.
        hintText.setText("");
        hintText.setTag(null);
    }

    @Override protected void setLimitLabel(boolean isBs, Spanned spanned) {
        // With isBs the given text is shown. Otherwise it is ignored and the fallback price and
        // text are shown instead.
        if (isBs) {
            orderLimitText.setText(spanned);
        } else {
            setLimitText(super.fallbackPrice, super.fallbackText);
        }
    }

    /**
     * Fills orderLimitDownPrice and tracks the tap when one is known. Otherwise the base behaviour
     * runs.
     */
    @Override protected void onLimitDownClick() {
        if (!TextUtils.isEmpty(orderLimitDownPrice)) {
            trackKcxxClick();
            onPriceSelected(orderLimitDownPrice);
        } else {
            super.onLimitDownClick();
        }
    }

    @Override protected void setPriceHint() {
        // Precedence: a BS trade gets the sell-price hint, then a protected-limit page gets the
        // protected-limit hint, and all others get the entrust-mode text.
        if (isBsTrade()) {
            priceInput.setHint(R.string.buy_sell_hint_sell_price);
        } else if (isProtectedLimit) {
            priceInput.setHint(R.string.buy_sell_hint_protected_limit_price);
        } else {
            priceInput.setHint(R.string.trade_entrust_mode_text);
        }
    }

    @Override protected void setAmountHint() {
        // In item-number mode the hint asks for a quantity; otherwise it asks for a total.
        if (isItemNumMode) {
            amountTotalInput.setHint(R.string.buy_sell_hint_sell_amount);
        } else {
            amountTotalInput.setHint(R.string.buy_sell_hint_sell_total);
        }
    }

    /**
     * Reapplies keyboard type 23 to amountInput after the superclass focus handling. This is the
     * same type initViews gives amountTotalInput.
     */
    @Override protected void onVolumeFocusChanged(boolean isVolFocused) {
        super.onVolumeFocusChanged(isVolFocused);
        if (isVolFocused) {
            amountInput.setmKeyboardType(23);
        }
    }

    /**
     * Only protected-limit pages can yield a tip, checked against orderLimitDownPrice. When one is
     * shown, the active quantity popup is hidden so only one popup is visible, and true is
     * returned.
     */
    @Override protected boolean hidePriceTips() {

        // The price text is read untrimmed, unlike onStop3, which trims it.
        final String priceString = priceInput.getRealText().toString();
        String tips = "";
        if (canUseProtectedLimit()) {
            tips = TradeUtils.checkSellLimit(orderLimitDownPrice, priceString);
        }

        if (!TextUtils.isEmpty(tips)) {
            if (isItemNumMode) {
                amountInput.hideTipsPopupWindow();
            } else {
                amountTotalInput.hideTipsPopupWindow();
            }

            priceInput.showOrangeTipsPopupWindowV2(tips, true);
            return true;
        } else {
            priceInput.hideTipsPopupWindow();
        }
        return false;
    }

    @Override public void onRefresh() {
        // A message dialog asks for the sell amount, and its only button just dismisses it.
        AlertDialog tipDialog = DialogUtils.createMessageDialogRes(mActivity, "",
                R.string.trade_input_sell_amount, "确定", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });

        DialogUtils.showDialogSafely(mActivity, tipDialog);

    }

    protected void trackKcxxClick() {
        // Sent from onLimitDownClick when a limit-down price is filled in.
        Tracking.newEvent(getTrackPrefix().concat(".kcxxbutton"), (View) null).send();
    }

    @Override protected int getKeyId() {
        return -28;
    }
}
