/*
 * Drives the buy-order screen: it configures the input keyboard and stock list, reads the saved
 * buy price as the default price, and sends a tracking event for most taps and focus changes. For
 * a normal order, confirmSubmit builds an HTML confirmation text with <br/> line breaks and
 * submits through the presenter. For an order that must be split, showSplitOrder builds a similar
 * text and submits through the presenter's detailed call. Both dialogs save the stock to a local
 * buy history before they open; queryRecommendStocks reads that history and onFootClick clears it.
 * onStockSelected picks a price formatter from isProtectedStock and hands it to the presenter, so
 * the formatter always matches the last selected stock.
 */
package com.elveza.android.common.fragment.v2;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.presenter.BuyOrderPresenter;
import com.elveza.android.common.presenter.DefaultPriceFormatter;
import com.elveza.android.common.presenter.EncryptionAdapter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter;
import com.elveza.android.trade.fragment.TradeTabBottomFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.OnConfirmListener;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.HashMap;
import java.util.List;

import skin.lib.SkinManager;

public class ABuyFragmentV2 extends ABuySellBaseFragmentV2 {

    @Override
    protected int getKeyId() {
        return -27;
    }


    /**
     * Calls the base setup first, then applies the buy-specific keyboard type, the custom list
     * header and footer, and the buy-history empty text on top of it.
     */
    @Override
    protected void initTradeUi() {
        // 配置输入键盘
        super.initTradeUi();
        priceInput.setmKeyboardType(40); //  输入键盘
        // 配置列表
        // 股票列表
        stockQueryView.setmListFootCustom(true);    //  底部是否自定义外部空布局
        stockQueryView.setmListHeadCustom(true);    //  顶部是否自定义外部空布局
        // 设置空页面
        stockQueryView.setmListEmptyCustom(true, StringResUtil.getString3(R.string.trade_stock_buy_history_list_empty));
    }


    @Override
    protected int getSelectedIndex() {
        // The index comes from persisted TradeSettings through the application context, so it does
        // not depend on mActivity being attached.
        return TradeSettings.getBuyCountCode(AppContextHolder.getAppContext());
    }

    @Override
    public void clearInput() {
        // Whether reached directly or through the BuySellBaseFragmentV2 cast, presenter ends up as
        // this one new BuyOrderPresenter with this fragment as its view, so later calls through
        // either reference act on the same instance.
        presenter = new BuyOrderPresenter();
        ((BuySellBaseFragmentV2) this).presenter = (BuyOrderPresenter) presenter;
        presenter.setView(this);
        ((BuySellBaseFragmentV2) this).presenter.setView(this);
    }


    @Override
    public void confirmSubmit() {
        // Code, price, amount and market are captured as finals when the dialog is built, so the
        // confirm callback submits these values even if the inputs change while the dialog is
        // open.
        final String code = stockQueryView.getmCurrentCode();
        final String price = priceInput.getRealText().toString().trim();
        final String amount = getAmountText();
        final String market = stockQueryView.getmMarket();
        StringBuilder content = new StringBuilder();
        // Each confirmation starts with the same three lines: account name and id, stock code, and
        // stock name, each followed by <br/>.
        content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_trade_account,
                UserInfo.getInstance().getUser().getKhmc(),
                UserInfo.getInstance().getUser().getUserId()));
        content.append("<br/>");
        content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_code, stockQueryView.getmCurrentCode()));
        content.append("<br/>");
        content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_name, stockQueryView.getmCurrentName()));
        content.append("<br/>");
        // In the isBsTrade branch the text shows the entrust label (isPhdjType) or the limit text,
        // then the price and amount. One closing note is then chosen in order: the isPhdjType
        // note, the checkExtraEntrustLimitStib result when shouldShowPriceInfo holds, or the
        // checkExtraEntrustLimitGem result when isSpecialPriceEnabled holds.
        if (isBsTrade()) {
            if (isPhdjType()) {
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, this.entrustType.getmLabel()));
            } else {
                content.append(StringResUtil.getString3(R.string.trade_common_dialog_content_entrust_limit));
            }
            content.append("<br/>");
            content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_price, "#FF0000", priceInput.getRealText().toString().trim()));
            content.append("<br/>");
            // The two extra lines appear only when the presenter's price type is "1" and its
            // account id is non-empty. getOrderStatus is given the current price text.
            if ("1".equals(this.presenter.getPriceType()) && !TextUtils.isEmpty(this.presenter.getAccountId())) {
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_yjlx, "#FF0000", this.presenter.getAccountId())).append("<br/>");
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_jsjg, "#FF0000", this.presenter.getOrderStatus(priceInput.getRealText().toString().trim()))).append("<br/>");
            }
            content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", amount));
            if (isPhdjType()) {
                content.append("<br/>");
                content.append("<br/>");
                content.append(StringResUtil.getString3(R.string.trade_common_dialog_content_extra_buy_phdj_entrust_type));
            } else if (shouldShowPriceInfo()) {
                // The final argument is false here, while showSplitOrder passes true for the same
                // check. An empty result adds nothing, not even the two blank lines.
                String result = TradeUtils.checkExtraEntrustLimitStib(this.upLimitPrice, price, false);
                if (!TextUtils.isEmpty(result)) {
                    content.append("<br/>");
                    content.append("<br/>");
                    content.append(result);
                }
            } else if (isSpecialPriceEnabled()) {
                String result = TradeUtils.checkExtraEntrustLimitGem(this.upLimitPrice, price, false);
                if (!TextUtils.isEmpty(result)) {
                    content.append("<br/>");
                    content.append("<br/>");
                    content.append(result);
                }
            }
        } else {
            // Outside isBsTrade, a protected stock gets a protected-limit-price line, the amount
            // and a fixed closing note. Any other stock shows only the entrust label and the
            // amount, with no price line.
            content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, this.entrustType.getmLabel()));
            content.append("<br/>");
            if (this.isProtectedStock) {
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_protected_limit_price, "#FF0000", priceInput.getRealText().toString().trim()));
                content.append("<br/>");
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", amount));
                content.append("<br/>");
                content.append("<br/>");
                content.append(StringResUtil.getString3(R.string.trade_common_dialog_content_extra_buy_stiboard_not_bs_trade));
            } else {
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", amount));
            }
        }

        //放入缓存
        TradeLocalManager.saveTradeEntrustBuyStockInfo(mActivity, stockQueryView.getmCurrentCode(), stockQueryView.getmMarket());
        // The stock is written to the local buy history before the dialog is shown, so it is
        // stored even if the user cancels. The dialog gets a title, the HTML content, the value 3,
        // and two buttons.
        AlertDialog dialog = DialogUtils.createConfirmDialog(mActivity,
                StringResUtil.getString3(R.string.trade_buy_dialog_title),
                content.toString(),
                3,
                StringResUtil.getString3(R.string.trade_buy_dialog_right_btn_text),
                new OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int whichButton) {
                        // The dialog is dismissed before the network check. Without a connection
                        // the user only sees a toast and the order is not sent. Any exception from
                        // the submit is printed and swallowed, so the dialog stays closed with no
                        // result.
                        Tracking.newEvent("mr.jy.tcqr", (View) null).send();
                        dialog.dismiss();
                        if (!NetworkUtil.isConnectedWithAppContext()) {
                            EMToast.show(R.string.network_connect_check);
                            TradeLog.logDebug(TAG, "委托买入网络异常");
                        } else {
                            try {
                                ABuyFragmentV2.this.presenter.submitOrderWithPrice(code, price, amount, market);
                                TradeLog.logDebug(TAG, "zqdm32=" + code + ",wtjg32=" + price + ",wtsl32=" + amount + ",market=" + market);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                StringResUtil.getString3(R.string.trade_buy_dialog_left_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Cancel only records the event and closes the dialog. Nothing is
                        // submitted.
                        Tracking.newEvent("mr.jy.tcqx", (View) null).send();
                        dialog.dismiss();
                    }
                });
        // Shown through DialogUtils.showDialogSafely, not dialog.show(), and the debug log follows
        // whether or not the user confirms.
        DialogUtils.showDialogSafely(mActivity, dialog);
        TradeLog.logDebug(TAG, "openBuyStockDialog");
    }

    @Override
    public void showSplitOrder(String maxQuantity, String entrustIntervalMilliSec,
                                   final String splitFlag, String entrustQuantity) {
        // The values are captured as finals for the same reason as in confirmSubmit, and here
        // maxQuantity and splitFlag are captured as well.
        final String code = stockQueryView.getmCurrentCode();
        final String price = priceInput.getRealText().toString().trim();
        final String amount = getAmountText();
        final String market = stockQueryView.getmMarket();
        StringBuilder content = new StringBuilder();
        content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_trade_account,
                UserInfo.getInstance().getUser().getKhmc(),
                UserInfo.getInstance().getUser().getUserId()));
        content.append("<br/>");
        content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_code, stockQueryView.getmCurrentCode()));
        content.append("<br/>");
        content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_name, stockQueryView.getmCurrentName()));
        content.append("<br/>");
        // Same header as confirmSubmit. The amount line is appended after this branch for every
        // case, so no branch adds it itself.
        if (isBsTrade()) {
            if (isPhdjType()) {
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, this.entrustType.getmLabel()));
            } else {
                content.append(StringResUtil.getString3(R.string.trade_common_dialog_content_entrust_limit));
            }
            content.append("<br/>");
            content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_price, "#FF0000", priceInput.getRealText().toString().trim()));
            content.append("<br/>");
            if ("1".equals(this.presenter.getPriceType()) && !TextUtils.isEmpty(this.presenter.getAccountId())) {
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_yjlx, "#FF0000", this.presenter.getAccountId())).append("<br/>");
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_jsjg, "#FF0000", this.presenter.getOrderStatus(priceInput.getRealText().toString().trim()))).append("<br/>");
            }
        } else {
            content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, this.entrustType.getmLabel()));
            content.append("<br/>");
            if (this.isProtectedStock) {
                content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_protected_limit_price, "#FF0000", priceInput.getRealText().toString().trim()));
                content.append("<br/>");
            }
        }
        content.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", amount));
        content.append("<br/>");
        // The split description is added only when both maxQuantity and amount are positive. For
        // example, with amount 250000 and maxQuantity 100000, if count is 2 and remainAmount is
        // 50000, the text announces 3 orders: 2 of 100000 and 1 of 50000. With amount 200000 the
        // remainder is 0, so it announces 2 orders of 100000.
        if (TradeUtils.isPositive(maxQuantity) && TradeUtils.isPositive(amount)) {
            int count = DecimalMath.divideToInt(amount, maxQuantity);
            int remainAmount = DecimalMath.remainder2(amount, maxQuantity);
            if (remainAmount > 0) {
                content.append("拆单方式：")
                        .append(count + 1)
                        .append("笔委托，上限数量")
                        .append(maxQuantity)
                        .append("股委托")
                        .append(count)
                        .append("笔，")
                        .append("剩余数量")
                        .append(remainAmount)
                        .append("股委托1笔。");
            } else {
                content.append("拆单方式：")
                        .append(count)
                        .append("笔委托，上限数量")
                        .append(maxQuantity)
                        .append("股委托")
                        .append(count)
                        .append("笔。");
            }
            content.append("<br/>");
        }
        content.append("<br/>");
        // promptText starts as the generic split tip and is replaced by the first matching case,
        // in the same order as confirmSubmit. These checks pass true, and an empty check result
        // keeps the generic tip.
        String promptText = StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips);
        if (isBsTrade()) {
            if (isPhdjType()) {
                promptText = StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_phdj_buy);
            } else if (shouldShowPriceInfo()) {
                String result = TradeUtils.checkExtraEntrustLimitStib(this.upLimitPrice, price, true);
                if (!TextUtils.isEmpty(result)) {
                    promptText = result;
                }
            } else if (isSpecialPriceEnabled()) {
                String result = TradeUtils.checkExtraEntrustLimitGem(this.upLimitPrice, price, true);
                if (!TextUtils.isEmpty(result)) {
                    promptText = result;
                }
            }
        } else {
            if (this.isProtectedStock) {
                promptText = StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_stiboard_not_bs_trade_buy);
            }
        }
        content.append(promptText);
        //放入缓存
        TradeLocalManager.saveTradeEntrustBuyStockInfo(mActivity, stockQueryView.getmCurrentCode(), stockQueryView.getmMarket());
        AlertDialog dialog = DialogUtils.createConfirmDialog(mActivity,
                StringResUtil.getString3(R.string.trade_split_buy_dialog_title),
                content.toString(),
                3,
                StringResUtil.getString3(R.string.trade_split_order_result_right_text),
                new OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int whichButton) {
                        Tracking.newEvent("mr.jy.tcqr", (View) null).send();
                        dialog.dismiss();
                        if (!NetworkUtil.isConnectedWithAppContext()) {
                            EMToast.show(R.string.network_connect_check);
                            TradeLog.logDebug(TAG, "拆单买入网络异常");
                        } else if ("1".equals(splitFlag) && DecimalMath.compare(amount, maxQuantity) > 0 && TradeUtils.isOverHundredMillion(amount)) {
                            EMToast.show(R.string.trade_split_limit_tips);
                            TradeLog.logDebug(TAG, "拆单买入异常wtsl32=" + amount + ",mZgsl=" + maxQuantity);
                        } else {
                            try {
                                // The loading indicator is hidden by a runnable posted for 3000
                                // ms, whatever happens to the submit. The runnable is posted
                                // before submitOrderDetailed runs, so the hide is scheduled even
                                // if the submit throws.
                                ABuyFragmentV2.this.showIntermediateLoading();
                                AppUtil2.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        ABuyFragmentV2.this.hideIntermediateLoading();
                                    }

                                }, 3000);
                                // maxQuantity is passed along with the captured order values, so
                                // the presenter gets the same per-order cap shown in the dialog
                                // text.
                                ABuyFragmentV2.this.presenter.submitOrderDetailed(code, price, amount, market, maxQuantity);
                                TradeLog.logDebug(TAG, "zqdm32=" + code + ",wtjg32=" + price + ",wtsl32=" + amount + ",market=" + market + ",mZgsl=" + maxQuantity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                StringResUtil.getString3(R.string.trade_split_order_result_left_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        Tracking.newEvent("mr.jy.tcqx", (View) null).send();
                        dialog.dismiss();
                    }
                });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    @Override
    protected void onStockCodeReceived(String maxBuyAmount, String maxBuyCount) {
        // The two skin colours are looked up for the current skin and turned into hash colour
        // strings by formatHashColor. They are then formatted with the two max values into HTML
        // that is parsed with Html.fromHtml. initDefaultState later clears this text.
        Spanned maxAmountText = Html.fromHtml(StringResUtil.getFormattedString(R.string.buy_sell_max_buy_amount_format, TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getCurrent().getId(R.color.em_skin_color_16))), TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getCurrent().getId(R.color.em_skin_color_20))), maxBuyAmount, maxBuyCount));
        hintText.setText(maxAmountText);
    }

    @Override
    protected List<StockDataBaseHelper.StockRecord> queryRecommendStocks() {
        // Returns the stock list that the confirmation dialogs saved through
        // saveTradeEntrustBuyStockInfo.
        return TradeLocalManager.getTradeEntrustBuyStockInfo(mActivity);
    }

    @Override
    protected void onFootClick() {
        // Clears the same buy history that the confirmation dialogs write and queryRecommendStocks
        // reads.
        TradeLocalManager.clearTradeEntrustBuyStockInfo(getContext());
    }

    @Override
    public void onRetry() {
        // The bundle sets source_to_position to the buy-fragment source type, so the bottom tab
        // fragment knows it is hosted by the buy screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("source_to_position", TabMyHoldingsAdapter.SourceType.buyFragment);
        // showOrCreateFragment either reuses or creates the fragment under the
        // "TradeTabBottomFragment" tag in R.id.tab_bottom. The scroll view and three tracking
        // names, one per tab, are set on whichever instance comes back.
        tabBottomFragment =
                (TradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom, TradeTabBottomFragment.class, "TradeTabBottomFragment", -1, -1, true, bundle);
        tabBottomFragment.setScrollView(mScrollView);
        tabBottomFragment.setTrackingNames(new String[]{"mr.tab.wdcc", "mr.tab.drcj", "mr.tab.drwt"});
    }

    @Override
    public void openQuickTrade() {
        try {
            // Any exception, including one from a null stock, is printed, and loading is
            // still finished.
            CustomURL.handle("dfcft://quicktrade?tradeflag=ggt&stock_code=" + Uri.encode(this.stock.getCode()) + "&stock_name=" + Uri.encode(this.stock.getStockName()) + "&stock_market=" + Uri.encode(this.stock.getStockMarketStr()) + "&tab_position=0");
            finishLoading();
        } catch (Exception e) {
            e.printStackTrace();
            finishLoading();
        }
    }

    @Override
    public void openOptionPage() {
        // With a null stock nothing happens, and finishLoading is not called either. The Uri
        // builder encodes the code query parameter.
        if (this.stock != null) {
            CustomURL.handle(Uri.parse("dfcft://emrn").buildUpon()
                    .appendQueryParameter("id", "xsb")
                    .appendQueryParameter("page", "Option")
                    .appendQueryParameter("code", this.stock.getCode())
                    .build().toString());
            finishLoading();
        }
    }

    @Override
    protected void initLabelMap() {
        // A new map replaces any earlier one on each call. Each key is a button view id and each
        // TextHolder carries that button's tracking key.
        textHolders = new HashMap<>();
        textHolders.put(R.id.button_price_minus, new TextHolder("ptjy.xbjy.buy.jgsrkjminus"));
        textHolders.put(R.id.button_price_plus, new TextHolder("ptjy.xbjy.buy.jgsrkadd"));
        textHolders.put(R.id.button_amount_minus, new TextHolder("ptjy.xbjy.buy.slsrkminus"));
        textHolders.put(R.id.button_amount_plus, new TextHolder("ptjy.xbjy.buy.slsrkadd"));
        textHolders.put(R.id.button_entrust_pay_all, new TextHolder("ptjy.xbjy.buy.all"));//可买数量*100%
        textHolders.put(R.id.button_entrust_pay_1_2, new TextHolder("ptjy.xbjy.buy.half"));//可买数量*50%
        textHolders.put(R.id.button_entrust_pay_1_3, new TextHolder("ptjy.xbjy.buy.third"));//可买数量*1/3
        textHolders.put(R.id.button_entrust_pay_1_4, new TextHolder("ptjy.xbjy.buy.quarter"));//可买数量*1/4
        textHolders.put(R.id.button_buy_sell, new TextHolder("ptjy.xbjy.buy.buybutton"));
    }

    @Override
    protected void onExpandClick() {
        // This and the handlers below only send a tracking event.
        Tracking.newEvent("ptjy.xbjy.buy.fst", (View) null).send();
    }

    @Override
    protected void onRightIconClick() {
        Tracking.newEvent("ptjy.xbjy.buy.dmsrkxl", (View) null).send();
    }

    @Override
    protected void onFocusChanged(boolean state) {
        // Focus events are tracked only when focus is gained. Losing focus sends nothing.
        if (state) {
            Tracking.newEvent("ptjy.xbjy.buy.dmsrk", (View) null).send();
        }
    }

    @Override
    protected void onPriceFocusChanged(boolean state) {
        if (state) {
            Tracking.newEvent("ptjy.xbjy.buy.jgsrk", (View) null).send();
        }
    }

    @Override
    protected void onVolumeFocusChanged(boolean state) {
        if (state) {
            Tracking.newEvent("ptjy.xbjy.buy.slsrkxz", (View) null).send();
        }
    }

    @Override
    protected void onTotalFocusChanged(boolean state) {
        if (state) {
            Tracking.newEvent("ptjy.xbjy.buy.jesrk", (View) null).send();
        }
    }

    @Override
    public void onPriceClick() {
        Tracking.newEvent("ptjy.xbjy.buy.jgsrkcha", (View) null).send();
    }

    @Override
    public void onAmountClick() {
        Tracking.newEvent("ptjy.xbjy.buy.slsrkcha", (View) null).send();
    }

    /**
     * Sends the event for the limit-price toggle. Unlike most handlers here, it is a plain
     * protected method, not an override.
     */
    protected void trackXjwtToggle() {
        Tracking.newEvent("ptjy.xbjy.buy.xjwtxz", (View) null).send();
    }

    @Override
    protected void onItemNumSelected() {
        Tracking.newEvent("ptjy.xbjy.buy.aslxdxz", (View) null).send();
    }

    @Override
    protected void onItemTotalSelected() {
        Tracking.newEvent("ptjy.xbjy.buy.ajexdxz", (View) null).send();
    }

    @Override
    protected void onLimitUp() {
        Tracking.newEvent("ptjy.xbjy.buy.ztbutton", (View) null).send();
    }

    @Override
    protected void onLimitDown() {
        Tracking.newEvent("ptjy.xbjy.buy.dtbutton", (View) null).send();
    }

    @Override
    protected void onNextLimitUp() {
        Tracking.newEvent("ptjy.xbjy.buy.ygztbutton", (View) null).send();
    }

    @Override
    protected void onNextLimitDown() {
        Tracking.newEvent("ptjy.xbjy.buy.ygdtbutton", (View) null).send();
    }

    /**
     * Called from onLimitUpClick just before pendingPrice is applied.
     */
    protected void trackKcsxButton() {
        Tracking.newEvent("ptjy.xbjy.buy.kcsxbutton", (View) null).send();
    }

    @Override
    protected void onFiveBSChanged(int position) {
        // The base handling runs before tracking. Positions 7 to 11 map to buy levels one to five,
        // and positions 5 down to 1 map to sell levels one to five. Any other position sends no
        // event.
        super.onFiveBSChanged(position);
        switch (position) {
            case 7: //买1
                Tracking.newEvent("ptjy.xbjy.buy.buyone", (View) null).send();
                break;
            case 8: //买2
                Tracking.newEvent("ptjy.xbjy.buy.buytwo", (View) null).send();
                break;
            case 9: //买3
                Tracking.newEvent("ptjy.xbjy.buy.buythree", (View) null).send();
                break;
            case 10: //买4
                Tracking.newEvent("ptjy.xbjy.buy.buyfour", (View) null).send();
                break;
            case 11: //买5
                Tracking.newEvent("ptjy.xbjy.buy.buyfive", (View) null).send();
                break;
            case 5: //卖1
                Tracking.newEvent("ptjy.xbjy.buy.sellone", (View) null).send();
                break;
            case 4: //卖2
                Tracking.newEvent("ptjy.xbjy.buy.selltwo", (View) null).send();
                break;
            case 3: //卖3
                Tracking.newEvent("ptjy.xbjy.buy.sellthree", (View) null).send();
                break;
            case 2: //卖4
                Tracking.newEvent("ptjy.xbjy.buy.sellfour", (View) null).send();
                break;
            case 1: //卖5
                Tracking.newEvent("ptjy.xbjy.buy.sellfive", (View) null).send();
                break;
        }
    }

    @Override
    protected void onKeyboardAction(int limit) {
        // Only the limit-up and limit-down codes send an event. Every code, tracked or not, is
        // then passed to the base handler after tracking.
        switch (limit) {
            case -20: //涨停
                Tracking.newEvent("mr.jy.limitup", (View) null).send();
                break;
            case -21: //跌停
                Tracking.newEvent("mr.jy.limitdown", (View) null).send();
                break;
        }
        super.onKeyboardAction(limit);
    }

    @Override
    protected void onStockSelected(String zqdm32, String market, String shortZqdm) {
        // The base selection runs first, and the isProtectedStock check reads the value it leaves.
        // Protected stocks get a DefaultPriceFormatter and others get an EncryptionAdapter. The
        // same instance is kept in priceCalculator and set on the presenter.
        super.onStockSelected(zqdm32, market, shortZqdm);
        if (this.isProtectedStock) {
            this.priceCalculator = new DefaultPriceFormatter();
        } else {
            this.priceCalculator = new EncryptionAdapter();
        }
        ((BuySellBaseFragmentV2) this).presenter.setFormatter(this.priceCalculator);
    }

    @Override
    protected void onEntrustTypeChanged() {
        // The button label follows the same split as the dialogs. Under isBsTrade, isPhdjType gets
        // its own label. Otherwise, a protected stock shows the simplified entrust label in the
        // buy format and every other stock shows the plain buy text.
        if (isBsTrade()) {
            if (isPhdjType()) {
                this.buySellButton.setText(R.string.trade_buy_button_phdy);
            } else {
                this.buySellButton.setText(R.string.trade_buy_button);
            }
        } else {
            if (isProtectedStock) {
                this.buySellButton.setText(StringResUtil.getFormattedString(R.string.buy_sell_btn_buy_format, this.entrustType.getmLabelSimplified()));
            } else {
                this.buySellButton.setText(R.string.trade_buy_button);
            }
        }
    }

    @Override
    protected String getDefaultPriceText() {
        // Both the default and the current price text come from the saved buy price.
        return getSavedPriceText();
    }

    @Override
    protected boolean hidePriceTips() {
        String price = priceInput.getRealText().toString();
        String tips = "";
        // Tips are computed only when shouldShowPriceInfo holds. checkBuyPriceLimit gets
        // pendingPrice, the raw price text and two empty strings. In every other case tips stays
        // empty, the price popup is hidden and false is returned.
        if (shouldShowPriceInfo()) {
            tips = TradeUtils.checkBuyPriceLimit(pendingPrice, price, "", "");
        }
        // A tip on the price field first hides the popup of the other field, chosen by isItemNumMode,
        // so only one popup is visible. A true return means a tip was shown.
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

    @Override
    protected String getPriceText() {
        // Same source as getDefaultPriceText, so the price field always shows the saved buy price
        // or an empty string.
        return getSavedPriceText();
    }


    protected String getSavedPriceText() {
        // -2 and -1 mean no saved price
        long savedPrice = TradeSettings.getBuyOrderPrice(mActivity, fiveBSView);
        // The price is read a second time for formatting and shown with decLen decimal places. Any
        // other value, 0 included, is formatted as a price.
        if (savedPrice != -2L && savedPrice != -1L) {
            return DataFormatter.formatPrice(TradeSettings.getBuyOrderPrice(mActivity, fiveBSView), decLen);
        } else {
            return "";
        }
    }

    @Override
    protected void initDefaultState() {
        // After the base reset, both the hint text and its tag are cleared, so any max-amount text
        // from onStockCodeReceived is removed.
        super.initDefaultState();
        hintText.setText("");
        hintText.setTag(null);
    }


    @Override
    protected void showPriceInfo(boolean amountLimitChanged, Spanned newLimit) {
        // When amountLimitChanged is true, only tvLimitUp is replaced with newLimit. Otherwise
        // both limit prices are refreshed from downLimitPrice and upLimitPrice.
        if (amountLimitChanged) {
            tvLimitUp.setText(newLimit);
        } else {
            updateLimitPrices(downLimitPrice, upLimitPrice);
        }
    }

    @Override
    protected void onLimitUpClick() {
        // A non-empty pendingPrice takes priority: it is tracked and selected as the price instead
        // of running the base limit-up handling.
        if (!TextUtils.isEmpty(pendingPrice)) {
            trackKcsxButton();
            onPriceSelected(pendingPrice);
        } else {
            super.onLimitUpClick();
        }
    }

    @Override
    protected void resetPriceHint() {
        // Under isBsTrade the plain buy-price hint is used. Otherwise, a protected stock gets the
        // protected-limit-price hint and other stocks get the entrust-mode text.
        if (isBsTrade()) {
            priceInput.setHint(R.string.buy_sell_hint_buy_price);
        } else {
            if (this.isProtectedStock) {
                priceInput.setHint(R.string.buy_sell_hint_protected_limit_price);
            } else {
                priceInput.setHint(R.string.trade_entrust_mode_text);
            }
        }
    }

    @Override
    protected void setAmountHint() {
        // Both hints go to amountTotalInput, not to amountInput; isItemNumMode decides between the
        // amount hint and the total hint.
        if (isItemNumMode) {
            amountTotalInput.setHint(R.string.buy_sell_hint_buy_amount);
        } else {
            amountTotalInput.setHint(R.string.buy_sell_hint_buy_total);
        }
    }


    @Override
    protected void setTradeMode(boolean b) {
        // amountInput gets keyboard type 20 only when b is true. With false, the keyboard is left
        // as the base call set it.
        super.setTradeMode(b);
        if (b) {
            amountInput.setmKeyboardType(20);
        }
    }

    @Override
    public void onRefresh() {
        // The prompt asks for a total when not in isItemNumMode and for a buy amount otherwise.
        int stringResId = !isItemNumMode ? R.string.buy_sell_null_tips_input_total : R.string.trade_input_buy_amount;
        // The message dialog has an empty title and one OK button that only dismisses it.
        AlertDialog dialog = DialogUtils.createMessageDialogRes(mActivity, "", stringResId, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

}
