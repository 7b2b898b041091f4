/*
 * Base for margin-trading sell pages, layered on CreditBuySellBaseFragment. It styles the shared
 * form for selling and supplies the sell-side history list, hint text, quantity preferences and
 * price policy. It also builds the sell confirmation dialog. Subclasses provide a presenter
 * through getPriceText, and clearInput installs that presenter as both presenter and presenter5,
 * with this fragment as the view. onStop3 assembles an HTML summary from the input fields and
 * presenter state, and on confirm submits the order through presenter5 after a network check.
 * onFivePricesUpdated and onPriceChanged perform a one-shot fill of price and entrust type, gated
 * by needRefresh.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.DefaultPricePolicy;
import com.elveza.android.common.presenter.LimitPricePolicy;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.OnConfirmListener;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 融资融券--卖出相关页面
 */
public abstract class CreditSellBaseFragment extends CreditBuySellBaseFragment {
    @Override
    protected void setupSubViews() {
        // The parent setup runs first, so the sell label, blue gradient background, keyboard types
        // and history-list header and empty text set here are the ones left in place.
        super.setupSubViews();
        buySellButton.setText(R.string.trade_sale_button);
        buySellButton.setBackgroundResource(R.drawable.trade_sell_button_gradient_blue_bg);
        amountEdit.setmKeyboardType(23);
        priceEdit.setmKeyboardType(43);
        stockQueryInput.setmListFootCustom(false);
        stockQueryInput.setmListHeadCustom(true);
        stockQueryInput.setmListEmptyCustom(true, StringResUtil.getString3(R.string.trade_stock_sell_history_list_empty));
    }

    @Override
    public void clearInput() {
        // With quoteEnabled, the new presenter first receives stockCode2, stockMarket2 and
        // stockName3 through revokeEntrustBatch; otherwise it only refreshes. Both fields then
        // reference the same object, so setView runs twice on that one presenter.
        BaseTradePresenter2 presenter2 = getPriceText();
        if (quoteEnabled) {
            presenter2.revokeEntrustBatch(stockCode2, stockMarket2, stockName3);
        } else {
            presenter2.refresh();
        }
        this.presenter5 = presenter2;
        this.presenter = presenter2;
        this.presenter5.setView(this);

        this.presenter.setView(this);
    }

    @Override
    public void onStop3() {
        // Code, price, quantity and market are captured as final locals now. The confirm listener
        // therefore submits the values that were read when the dialog was built, even if the
        // inputs change while it is open.
        final String code = stockQueryInput.getmCurrentCode();
        final String price = priceEdit.getRealText().toString().trim();
        final String quantity = amountEdit.getRealText().toString().trim();
        final String market = stockQueryInput.getCreditMarket();
        StringBuilder strBuilder = new StringBuilder();
        // The summary is HTML with <br/> line breaks and font tags, passed as the message to
        // DialogUtils.createConfirmDialog. It opens with the account name and user id, then the
        // code and name.
        strBuilder.append("交易账户：");
        strBuilder.append(UserInfo.getInstance().getUser().getKhmc());
        strBuilder.append("(");
        strBuilder.append(UserInfo.getInstance().getUser().getUserId());
        strBuilder.append(")<br/>");
        strBuilder.append("证券代码：");
        strBuilder.append(stockQueryInput.getmCurrentCode());
        strBuilder.append("<br/>");
        strBuilder.append("证券名称：");
        strBuilder.append(stockQueryInput.getmCurrentName());
        strBuilder.append("<br/>");
        // When presenter5.isEnabled() holds, the summary shows an entrust line (the entrust type
        // label in stiboard mode, the limit text otherwise) and the sell price. Otherwise it shows
        // the entrust type label and, for margin stocks only, the price labelled as a protection
        // limit.
        if (this.presenter5.isEnabled()) {
            if (isStiboardMode()) {
                strBuilder.append(mActivity.getResources()
                    .getString(R.string.trade_common_dialog_content_entrust_format, this.entrustType.getmLabel()));
            } else {
                strBuilder.append(mActivity.getResources()
                    .getString(R.string.trade_common_dialog_content_entrust_limit));
            }
            strBuilder.append("<br/>");
            strBuilder.append("卖出价格：<font color=\"#FF00000\">");
            strBuilder.append(priceEdit.getRealText().toString().trim());
            strBuilder.append("</font><br/>");
            // Accrued interest and settlement price are added only when getTradeType() is "1" and
            // getAccountId() is non-empty. The settlement value is getEntrustStatus applied to the
            // current price text.
            if ("1".equals(this.presenter5.getTradeType())) {
                if (!TextUtils.isEmpty(this.presenter5.getAccountId())) {
                    strBuilder.append("应计利息：<font color=\"#FF00000\">");
                    strBuilder.append(this.presenter5.getAccountId());
                    strBuilder.append("</font>");
                    strBuilder.append("<br/>");
                    strBuilder.append("结算价格：<font color=\"#FF00000\">");
                    strBuilder.append(this.presenter5.getEntrustStatus(priceEdit
                        .getRealText().toString().trim()));
                    strBuilder.append("</font>");
                    strBuilder.append("<br/>");
                }
            }
        } else {
            strBuilder.append("委托方式：");
            strBuilder.append(this.entrustType.getmLabel());
            strBuilder.append("<br/>");
            if (isMarginStock()) {
                strBuilder.append("保护限价：<font color=\"#FF00000\">");
                strBuilder.append(priceEdit.getRealText().toString().trim());
                strBuilder.append("</font>");
                strBuilder.append("<br/>");
            }
        }
        strBuilder.append("卖出数量：<font color=\"#FF00000\">");
        strBuilder.append(amountEdit.getRealText().toString().trim());
        strBuilder.append("</font>");
        // 是否已附加融券相关的提示
        boolean show = false;
        // In stiboard mode an after-hours tip is always appended, and the tradeMode 4 variant also
        // sets show. Outside stiboard mode, one of two limit checks below may add a tip.
        if (isStiboardMode()) {
            strBuilder.append("<br/>");
            strBuilder.append("<br/>");
            if (this.tradeMode == 4) {
                strBuilder.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_phdj_entrust_type_rq));
                show = true;
            } else {
                strBuilder.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_phdj_entrust_type));
            }
        } else {
            // The limit-tag check needs limitText visible, special entrust available, and both the
            // tag and the current price text to be decimals. Only when the first condition fails
            // does isSpecialEntrustAvailableJ select the TradeUtils checks on stockCode and the
            // captured price.
            if (limitText != null && limitText.getVisibility() == View.VISIBLE && isSpecialEntrustAvailable()) {
                Object priceObj = limitText.getTag();
                if (priceObj instanceof String) {
                    String limitPrice = (String) priceObj;
                    if (TradeUtils.isDecimal(limitPrice)) {
                        String currentPrice = priceEdit.getRealText().toString();
                        if (TradeUtils.isDecimal(currentPrice)) {
                            String strTip = "";
                            boolean rqTip = false;
                            int compare = DecimalMath.compare(currentPrice, limitPrice);
                            // A tip is chosen when the entered price crosses the tag: above it in
                            // buy mode, or below it otherwise. For example, selling at 9.50
                            // against a tag of 10.00 gives compare < 0, so a tip is added; selling
                            // at exactly 10.00 gives 0, and nothing is added.
                            if ((compare > 0 && isBuyMode()) || (compare < 0 && !isBuyMode())) {
                                if (this.tradeMode == 4) {
                                    strTip = StringResUtil.getString3(R.string.trade_common_dialog_content_extra_entrust_limit_rq);
                                    rqTip = true;
                                } else {
                                    strTip = StringResUtil.getString3(R.string.trade_common_dialog_content_extra_entrust_limit);
                                }
                            }
                            if (!TextUtils.isEmpty(strTip)) {
                                strBuilder.append("<br/>");
                                strBuilder.append("<br/>");
                                strBuilder.append(strTip);
                                // show becomes true only when the tradeMode 4 wording was picked;
                                // the general wording leaves it false.
                                show = rqTip;
                            }
                        }
                    }
                }
            } else if (isSpecialEntrustAvailableJ()) {
                if (this.tradeMode == 4) {
                    // Uses the stockCode field and the price captured at the top, not
                    // stockQueryInput's current code.
                    String strTip = TradeUtils.checkSellLimitRqGem(stockCode, price);
                    if (!TextUtils.isEmpty(strTip)) {
                        strBuilder.append("<br/>");
                        strBuilder.append("<br/>");
                        strBuilder.append(strTip);
                        show = true;
                    }
                } else {
                    String strTip = TradeUtils.checkExtraSellLimitGem(stockCode, price, false);
                    if (!TextUtils.isEmpty(strTip)) {
                        strBuilder.append("<br/>");
                        strBuilder.append("<br/>");
                        strBuilder.append(strTip);
                    }
                }
            }
        }
        // For a margin stock with presenter5 not enabled, one more paragraph is added. The
        // tradeMode 4 wording is used only if no such tip is present yet. For example, tradeMode 4
        // with show false picks it and sets show, so the next block adds nothing.
        if (isMarginStock() && !this.presenter5.isEnabled()) {
            strBuilder.append("<br/>");
            strBuilder.append("<br/>");
            if (this.tradeMode == 4 && !show) {
                strBuilder.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_stiboard_not_bs_trade_rq));
                show = true;
            } else {
                strBuilder.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_stiboard_not_bs_trade));
            }
        }
        // Any tradeMode 4 order ends up with at least one tradeMode 4 tip: this general one is
        // added only when none was appended above.
        if (this.tradeMode == 4 && !show) {
            strBuilder.append("<br/>");
            strBuilder.append("<br/>");
            strBuilder.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_entrust_rq));
        }
        // tradeMode 3 gets its own closing paragraph, independent of every tip above.
        if (this.tradeMode == 3) {
            strBuilder.append("<br/>");
            strBuilder.append("<br/>");
            strBuilder.append(mActivity.getResources()
                .getString(R.string.trade_common_dialog_content_extra_entrust_ns));
        }
        AlertDialog dialog = DialogUtils.createConfirmDialog(mActivity,
            StringResUtil.getString3(R.string.trade_sell_dialog_title),
            strBuilder.toString(), Gravity.LEFT,
            StringResUtil.getString3(R.string.trade_sell_dialog_right_btn_text),
            new OnConfirmListener() {
                @Override
                public void onConfirm(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog is dismissed first. Without a connection, an error code is shown
                    // and nothing is submitted or tracked.
                    if (!NetworkUtil.isConnectedWithAppContext()) {
                        showErrorCode(R.string.network_connect_check);
                        return;
                    }
                    try {
                        // An exception from submission shows a failure message, and the confirm
                        // event below is not sent.
                        presenter5.submitEntrustWithPrice(code, price,
                            quantity, market);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "委托提交失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Confirm and cancel each send a tracking event named from getTrackingPrefix()
                    // plus ".jy.tcqr" or ".jy.tcqx".
                    Tracking.newEvent(getTrackingPrefix().concat(".jy.tcqr"),
                        (View) null).send();
                }
            }, "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Tracking.newEvent(getTrackingPrefix().concat(".jy.tcqx"),
                        (View) null).send();
                }
            });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    @Override
    protected void onFivePricesUpdated(String buyPrice, String sellPrice) {
        TradeLog.logError(TAG, "setBSPrice buyPrice=" + buyPrice + ",sellPrice=" + sellPrice + ",isRefresh=" + needRefresh);
        // needRefresh is cleared at once, so only the first update after it is set fills the form;
        // later updates only log.
        if (needRefresh) {
            needRefresh = false;
            // Because of &&, applyLaunchParams is called only in primary mode. Only when both hold
            // does a trade status of 10 select STIBOARD_PHDJ; every other path selects ALL_XJWT.
            if (isPrimaryMode() && applyLaunchParams()) {
                if (priceData != null && priceData.getTradeStatus() == 10) {
                    selectEntrustType(EntrustTypeDict.STIBOARD_PHDJ); //科创板盘后定价委托
                } else {
                    selectEntrustType(EntrustTypeDict.ALL_XJWT); //现价委托
                }
            } else {
                selectEntrustType(EntrustTypeDict.ALL_XJWT); //现价委托
            }
            orderAttrText.setTextColor(SkinManager.getInstance()
                .getColor(R.color.em_skin_color_16_1));
            // With autoFillPrice, the amount is cleared and UI message 1 is sent before the price
            // is applied.
            if (autoFillPrice) {
                amountEdit.setText("");
                sendUiMessage3(1, null);
            }
            // When the sell price is DataFormatter.SYMBOL_DASH, the fill falls back to yesterday's
            // close if TradeRule.isShowYesterdayPrice(newPrice) holds, and to newPrice otherwise.
            if (DataFormatter.SYMBOL_DASH.equals(sellPrice)) {
                if (TradeRule.isShowYesterdayPrice(newPrice)) {
                    onFiveBSValueChanged(priceData.getStrYesterdayClosePrice());
                } else {
                    onFiveBSValueChanged(newPrice);
                }
            } else {
                onFiveBSValueChanged(sellPrice);
            }
        }
    }

    /**
     * Same one-shot fill as onFivePricesUpdated, but keyed on newText and without choosing an
     * entrust type. oldText is not read.
     */
    protected void onPriceChanged(String oldText, String newText) {
        if (needRefresh) {
            needRefresh = false;
            orderAttrText.setTextColor(SkinManager.getInstance()
                .getColor(R.color.em_skin_color_16_1));
            if (autoFillPrice) {
                amountEdit.setText("");
                sendUiMessage3(1, null);
            }
            if (DataFormatter.SYMBOL_DASH.equals(newText)) {
                if (TradeRule.isShowYesterdayPrice(newPrice)) {
                    onFiveBSValueChanged(priceData.getStrYesterdayClosePrice());
                } else {
                    onFiveBSValueChanged(newPrice);
                }
            } else {
                onFiveBSValueChanged(newText);
            }
        }
    }

    @Override
    protected int getPriceMode() {
        return CreditTradePreferences
            .getSellCountValue(AppContextHolder.getContext());
    }

    @Override
    protected String formatCode(String stockCode) {
        // Delegates to CreditTradePreferences.formatSellQuantity with the app context, passing the
        // parameter through unchanged.
        return CreditTradePreferences
            .formatSellQuantity(AppContextHolder.getContext(), stockCode);
    }

    @Override
    protected void applyCode(String hsParam) {
        // hsParam is substituted into the format from getMaxNumberFormat, and creditSuffix is
        // appended only when TradeUtils.isNotEmptyAndNotDash accepts it. Subclasses can override
        // getMaxNumberFormat to change the wording.
        String content = String.format(getMaxNumberFormat(), hsParam);
        if (TradeUtils.isNotEmptyAndNotDash(creditSuffix)) {
            content += creditSuffix;
        }
        buySellHintText.setText(content);
    }

    protected String getMaxNumberFormat() {
        return StringResUtil.getString3(R.string.trade_stock_sell_max_number);
    }

    @Override
    protected List<StockDataBaseHelper.StockRecord> initWidgets() {
        // The history list for this page is the stored sell-side stock records.
        return TradeLocalManager.getCreditTradeEntrustSellStockInfo(mActivity);
    }

    @Override
    protected void subscribeTongFlags() {
        // Clears the stored buy-side records, not the sell-side ones read by initWidgets.
        TradeLocalManager.clearCreditTradeEntrustBuyStockInfo(mActivity);
    }

    @Override
    public void startTongFlagLoop() {
        try {
            // Builds a ggt quicktrade URL from the bound stock with tab_position=1. Any exception,
            // such as one from a null stock, is swallowed, so a failed jump leaves the page
            // unchanged.
            String url = "dfcft://quicktrade?tradeflag=ggt&"
                + "stock_code=" + stock.getCode() + "&"
                + "stock_name=" + stock.getStockName() + "&"
                + "stock_market=" + stock.getStockMarketStr() + "&"
                + "tab_position=1";
            CustomURL.handle(url);
        } catch (Exception e) {
        }
    }

    /**
     * Supplies the presenter that clearInput installs as both presenter and presenter5.
     */
    protected abstract BaseTradePresenter2 getPriceText();

    @Override
    protected LinearLayout getKeyboardContainer() {
        // Only a CreditSellTagFragment parent provides a keyboard container; under any other
        // parent, null is returned.
        if (getParentFragment() instanceof CreditSellTagFragment) {
            return ((CreditSellTagFragment) getParentFragment()).getContainer();
        }
        return null;
    }

    @Override
    public void onRetry() {
        // Scrolls to the top, then shows or creates the bottom tab fragment. It passes
        // getSourceType() as source_to_position and hands the fragment the same scroll view.
        mScrollView.scrollTo(0, 0);
        Bundle args = new Bundle();
        args.putSerializable("source_to_position", getSourceType());
        bottomFragment = (CreditTradeTabBottomFragment) showOrCreateFragment(
            getChildFragmentManager(), R.id.tab_bottom,
            CreditTradeTabBottomFragment.class,
            "CreditTradeTabBottomFragment", -1, -1, true, args);
        bottomFragment.setScrollView(mScrollView);
    }

    @Override
    protected CreditTradeListBaseAdapter.SourceType getSourceType() {
        return CreditTradeListBaseAdapter.SourceType.sellFragment;
    }

    @Override
    protected void onStockBound(String marketStr, String code, String name) {
        super.onStockBound(marketStr, code, name);
        // Runs after super.onStockBound. A margin stock gets LimitPricePolicy; any other stock
        // gets DefaultPricePolicy.
        if (isMarginStock()) {
            presenter.setFormatter(new LimitPricePolicy());
        } else {
            presenter.setFormatter(new DefaultPricePolicy());
        }
    }

    @Override
    public void onRefresh() {
        // Only shows a one-button message dialog with an empty title and the
        // trade_input_sell_amount text; the button just dismisses it.
        AlertDialog d = DialogUtils.createMessageDialogRes(mActivity, "", R.string.trade_input_sell_amount, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogUtils.showDialogSafely(mActivity, d);
    }

    @Override
    protected int registerServerReceiver() {
        return -28;
    }
}
