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

    @Override protected void initViews() {
        super.initViews();

        // Ids go through SkinManager so the active skin's variant of each drawable is used.
        this.stockQueryView.setmAutoCompleteTextViewBgResId(
                SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));
        this.stockQueryView.setRightIconSrc(
                SkinManager.getInstance().getId(R.drawable.buy_sell_stock_blue_pop_icon));

        this.stockNameView.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));

        this.priceAddButton.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        this.priceAddButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_add_sell));

        this.priceInput.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));

        this.priceMinusButton.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        this.priceMinusButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_minus_sell));

        this.marketPriceView.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));

        this.quantityAddButton.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        this.quantityAddButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_add_sell));

        this.amountInput.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));

        this.quantityMinusButton.setBackgroundResource(
                SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        this.quantityMinusButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_minus_sell));

        this.marketPriceView.disableClick();
        this.buySellButton.setText(R.string.trade_sale_button);
        this.buySellButton.setBackgroundResource(R.drawable.trade_sell_button_gradient_blue_bg);
        this.volumeInput.setmKeyboardType(23);
        this.priceInput.setmKeyboardType(43);

        this.stockQueryView.setmListFootCustom(false);
        this.stockQueryView.setmListHeadCustom(true);
        this.stockQueryView.setmListEmptyCustom(true, StringResUtil.getString(R.string.trade_stock_sell_history_list_empty));

    }

    /**
     * Swaps in a fresh presenter from updatePriceColor, which serves as both presenter and
     * quotePresenter. The load or refresh is issued before the fields are reassigned and setView
     * is called.
     */
    @Override public void clearInput() {
        BaseTradePresenter2 newPresenter = updatePriceColor();
        if (priceReady) {
            newPresenter.loadStock(pendingCode, pendingName, pendingMarket);
        } else {
            newPresenter.refresh();
        }

        presenter = newPresenter;
        quotePresenter = newPresenter;

        presenter.setView(this);
        quotePresenter.setView(this);
    }

    /**
     * Must return a new presenter. clearInput installs it as both presenter and quotePresenter.
     */
    protected abstract BaseTradePresenter2 updatePriceColor();

    /**
     * Inputs are captured here into finals, so the submit sends exactly the values listed in the
     * dialog even if fields change while it is open.
     */
    @Override public void showConfirmDialog() {
        final String stockCode = this.stockQueryView.getmCurrentCode();
        final String sellPrice = priceInput.getRealText().toString().trim();
        final String sellCount = getInputAmount();
        final String creditMarket = this.stockQueryView.getCreditMarket();
        StringBuilder contentBuilder = new StringBuilder();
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

        // Two layouts. When the presenter is enabled, the entrust line and price are shown.
        // Otherwise the entrust type label is shown, plus the price under a protected-limit
        // heading when isProtectedLimit is set.
        if (presenter.isEnabled()) {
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
            // These two rows appear only when the trade type is "1" and getAccountId is non-empty.
            // The second row is computed from the entered price.
            if ("1".equals(presenter.getTradeType()) && !TextUtils.isEmpty(presenter.getAccountId())) {
                contentBuilder.append("应计利息：<font color=\"#FF00000\">");
                contentBuilder.append(presenter.getAccountId());
                contentBuilder.append("</font>");
                contentBuilder.append("<br/>");
                contentBuilder.append("结算价格：<font color=\"#FF00000\">");
                contentBuilder.append(presenter.getEntrustStatus(priceInput.getRealText()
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

        // Set when an entrustMode 4 note has already been appended, so the general mode 4 note at
        // the end is not added a second time.
        boolean hasKcTip = false;

        // At most one extra note comes from this branch. An empty tip from TradeUtils adds
        // nothing, not even the blank lines.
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
            if (canUseProtectedLimit()) {
                if (entrustMode == 4) {
                    String valueStr = TradeUtils.getRqLimitDownTip(limitDownPrice,
                            sellPrice, false);
                    if (!TextUtils.isEmpty(valueStr)) {
                        contentBuilder.append("<br/>");
                        contentBuilder.append("<br/>");
                        contentBuilder.append(valueStr);
                        hasKcTip = true;
                    }
                } else {
                    String valueStr = TradeUtils.getLimitDownTip(limitDownPrice,
                            sellPrice, false);
                    if (!TextUtils.isEmpty(valueStr)) {
                        contentBuilder.append("<br/>");
                        contentBuilder.append("<br/>");
                        contentBuilder.append(valueStr);
                    }
                }
            } else if (canUseSpecialLimit()) {
                if (entrustMode == 4) {
                    String valueStr = TradeUtils.getRqLimitTopTip(limitTopPrice,
                            sellPrice);
                    if (!TextUtils.isEmpty(valueStr)) {
                        contentBuilder.append("<br/>");
                        contentBuilder.append("<br/>");
                        contentBuilder.append(valueStr);

                        hasKcTip = true;
                    }
                } else {
                    String valueStr = TradeUtils.getLimitTopTip(limitTopPrice,
                            sellPrice, false);
                    if (!TextUtils.isEmpty(valueStr)) {
                        contentBuilder.append("<br/>");
                        contentBuilder.append("<br/>");
                        contentBuilder.append(valueStr);
                    }
                }
            }
        }

        // Always sets hasKcTip. After this block the fallback mode 4 note below is skipped, and in
        // mode 4 the _rq variant is used only if no mode 4 note came before.
        if (isProtectedLimit && !presenter.isEnabled()) {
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

        // Fallback, so mode 4 ends with exactly one mode-specific note.
        if (entrustMode == 4){
            if (!hasKcTip) {
                contentBuilder.append("<br/>");
                contentBuilder.append("<br/>");
                contentBuilder.append(
                        mActivity.getResources()
                                .getString(R.string.trade_common_dialog_content_extra_entrust_rq));
            }
        }

        // Added regardless of hasKcTip.
        if (entrustMode == 3){
            contentBuilder.append("<br/>");
            contentBuilder.append("<br/>");
            contentBuilder.append(
                    mActivity.getResources()
                            .getString(R.string.trade_common_dialog_content_extra_entrust_ns));
        }


        AlertDialog confirmDialog = DialogUtils.createMessageDialogGravityTwo(mActivity,
                StringResUtil.getString(R.string.trade_sell_dialog_title), contentBuilder.toString(), 3,
                StringResUtil.getString(R.string.trade_sell_dialog_right_btn_text), new OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is already dismissed. Without network nothing is submitted
                        // and the confirm event is not tracked.
                        if (!NetworkUtil.isConnectedWithAppContext()) {
                            CreditSellBaseFragmentV2.this.showToast(R.string.network_connect_check);
                            return;
                        }

                        // A failure from submitEntrust is printed and swallowed. The confirm event
                        // is still sent.
                        try {
                            presenter.submitEntrust(stockCode, sellPrice, sellCount, creditMarket);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Tracking.newEvent(getModeKey().concat(".jy.tcqr"), (View) null).send();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        Tracking.newEvent(getModeKey().concat(".jy.tcqx"), (View) null).send();
                    }
                });

        DialogUtils.showDialogSafely(mActivity, confirmDialog);
    }

    @Override protected int getPositionIndex() {
        return CreditTradePreferences.getSellCountValue(AppContextHolder.getContext());
    }

    @Override protected String formatMessagePrice(String num) {
        return CreditTradePreferences.formatSellQuantity(AppContextHolder.getContext(), num);
    }

    @Override protected void handleQuoteMessage(String numberDes, String creditType) {
        Spanned label = Html.fromHtml(
                StringResUtil.getFormattedString(R.string.buy_sell_max_sell_amount_format,
                        TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance()
                                .getId(R.color.em_skin_color_16))),
                        TradeUtils.formatHashColor(StringResUtil.getString(SkinManager.getInstance()
                                .getId(R.color.em_skin_color_20))), numberDes, creditType));
        maxAmountText.setText(label);

    }

    @Override protected List<StockDataBaseHelper.StockRecord> getRecommendSource() {
        return TradeLocalManager.getCreditTradeEntrustSellStockInfo(mActivity);
    }

    @Override protected void clearBuyStockInfo() {
        TradeLocalManager.clearCreditTradeEntrustBuyStockInfo(getContext());
    }

    /**
     * 跳转至快速交易页面
     */
    @Override public void openQuickTrade() {
        try {
            // Stock fields are concatenated as they are, with tab_position=1. Any exception, for
            // example from a null stock, is ignored, so the tap then does nothing.
            java.lang.String url = "dfcft://quicktrade?tradeflag=ggt&stock_code=" + stock.getCode()
                    + "&stock_name=" + stock.getStockName()
                    + "&stock_market=" + stock.getStockMarketStr() + "&tab_position=1";
            CustomURL.handle(url);
        } catch (Exception ignored) {

        }
    }

    @Override protected LinearLayout getTradeFrameLayout() {
        // Null when the parent is not a CreditSellTagFragmentV2. Callers must handle that.
        if (getParentFragment() instanceof CreditSellTagFragmentV2) {
            return ((CreditSellTagFragmentV2) getParentFragment()).getContainer();
        }
        return null;
    }

    /**
     * Re-shows or creates the bottom tab page with this page's source type, then ties it to the
     * scroll view.
     */
    @Override public void onRetry() {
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

    @Override protected void updateFlagsFromStock(final String stockCode,
            final String stockName, final String marketStr) {
        super.updateFlagsFromStock(stockCode, stockName, marketStr);
        // Runs after super, so the formatter follows isProtectedLimit as it stands once super has
        // updated the flags.
        if (isProtectedLimit) {
            this.quotePresenter.setFormatter(new LimitPricePolicy());
        } else {
            this.quotePresenter.setFormatter(new NormalPricePolicy());
        }
    }

    @Override protected String getCurrentPrice() {
        return getFormattedPrice();
    }

    @Override protected String getFallbackPrice() {
        return fallbackPrice;
    }

    protected String getFormattedPrice() {
        // -1 and -2 from getBuyQuote mean no usable quote and give an empty string. Any other
        // value is formatted with decLen decimals.
        long currentPrice = CreditTradePreferences.getBuyQuote(mActivity, fiveBSView);
        return currentPrice != -2 && currentPrice != -1 ? DataFormatter.formatPrice(CreditTradePreferences.getBuyQuote(mActivity, fiveBSView), decLen) : "";
    }

    @Override protected String getLimitTopPrice() {
        return limitTopPrice;
    }

    @Override protected int getLimitUpLabelRes() {
        return R.string.buy_sell_stiboard_entrust_limit_down;
    }

    @Override protected void resetInputs() {
        super.resetInputs();
        maxAmountText.setText("");
        maxAmountText.setTag(null);
    }

    /**
     * Outside BS trade the given text is ignored, and the fallback price and text are shown
     * instead.
     */
    @Override protected void setLimitLabel(boolean isBs, Spanned spanned) {
        if (isBs) {
            limitLabel.setText(spanned);
        } else {
            setLimitText(super.fallbackPrice, super.fallbackText);
        }
    }

    /**
     * Fills limitDownPrice and tracks the tap when one is known. Otherwise the base behaviour
     * runs.
     */
    @Override protected void onQuickQuery() {
        if (!TextUtils.isEmpty(limitDownPrice)) {
            trackKcxxClick();
            fillPrice(limitDownPrice);
        } else {
            super.onQuickQuery();
        }
    }

    /**
     * Priority: BS trade hint first, then the protected-limit hint, then the entrust mode text.
     */
    @Override protected void setPriceHint() {
        if (isBsTrade()) {
            priceInput.setHint(R.string.buy_sell_hint_sell_price);
        } else if (isProtectedLimit) {
            priceInput.setHint(R.string.buy_sell_hint_protected_limit_price);
        } else {
            priceInput.setHint(R.string.trade_entrust_mode_text);
        }
    }

    @Override protected void updateAmountHint() {
        if (amountMode) {
            amountInput.setHint(R.string.buy_sell_hint_sell_amount);
        } else {
            amountInput.setHint(R.string.buy_sell_hint_sell_total);
        }
    }

    /**
     * Reapplies keyboard type 23 to amountInput after the superclass focus handling. This is the
     * same type initViews gives volumeInput.
     */
    @Override protected void onInputFocusChanged(boolean isVolFocused) {
        super.onInputFocusChanged(isVolFocused);
        if (isVolFocused) {
            amountInput.setmKeyboardType(23);
        }
    }

    /**
     * Only protected-limit pages can yield a tip, checked against limitDownPrice. When one is
     * shown, the active quantity popup is hidden so only one popup is visible, and true is
     * returned.
     */
    @Override protected boolean checkPriceTips() {

        final String priceString = priceInput.getRealText().toString();
        String tips = "";
        if (canUseProtectedLimit()) {
            tips = TradeUtils.getPriceTips(limitDownPrice, priceString, "", "");
        }

        if (!TextUtils.isEmpty(tips)) {
            if (amountMode) {
                amountInput.hideTipsPopupWindow();
            } else {
                volumeInput.hideTipsPopupWindow();
            }

            priceInput.showOrangeTipsPopupWindowV2(tips, true);
            return true;
        } else {
            priceInput.hideTipsPopupWindow();
        }
        return false;
    }

    /**
     * Only shows a one-button notice. This override does not reload data.
     */
    @Override public void onRefresh() {
        AlertDialog tipDialog = DialogUtils.createMessageDialogRes(mActivity, "",
                R.string.trade_input_sell_amount, "确定", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });

        DialogUtils.showDialogSafely(mActivity, tipDialog);

    }

    @Override protected void trackKcxxClick() {
        Tracking.newEvent(getModeKey().concat(".kcxxbutton"), (View) null).send();
    }

    @Override protected int getRequestCode() {
        return -28;
    }
}
