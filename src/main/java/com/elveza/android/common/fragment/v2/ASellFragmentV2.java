/*
 * Runs the sell side of the stock trading screen on top of the shared buy/sell base fragment. It
 * reskins the inputs for selling, builds HTML confirmation dialogs for plain and split orders, and
 * passes confirmed orders to the presenter. The base class calls the overridden hooks here: params
 * loaded, stock selected, entrust type changed, hints, limit buttons and five-level quote taps.
 * This class answers each with sell-specific text, prices, formatters and tracking events. It
 * reads many fields it does not declare, such as presenter, stockQueryView, priceInput,
 * isProtectedStock, downLimitPrice and pendingPrice, so every dialog and tip reflects whatever
 * state they hold at the moment of the call.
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

import com.elveza.android.common.presenter.DeviceKeyCalculator;
import com.elveza.android.common.presenter.SellPresenter2;
import com.elveza.android.common.presenter.TradeStringHelper;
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
import com.elveza.stock.stockquery.StockDataBaseHelper.StockRecord;

import java.util.HashMap;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 交易-卖出 fragment
 */
public class ASellFragmentV2 extends ABuySellBaseFragmentV2 {

    @Override
    protected void onParamsLoaded() {
        // A cancel is requested only when all three parameters are non-empty; if any one is
        // missing, nothing happens. Note the argument order in the call: the MIDGATE_GDDM value is
        // passed second and the MIDGATE_MARKET value third.
        String code = (String) getParameter("stock_code");
        String marketFromGgqqHqCloud = getParameter("MIDGATE_MARKET", null);
        String marketFromMdMidgate = getParameter("MIDGATE_GDDM", null);

        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(marketFromGgqqHqCloud) && !TextUtils.isEmpty(marketFromMdMidgate)) {
            cancelEntrust(code, marketFromMdMidgate, marketFromGgqqHqCloud);
        }
    }

    @Override
    protected void initTradeUi() {
        // The base setup runs first, then the sell-side drawables are applied over it. Each
        // resource id goes through SkinManager so the blue and sell variants follow the active
        // skin.
        super.initTradeUi();
        // 代码输入下拉框
        stockQueryView.setmAutoCompleteTextViewBgResId(SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));
        stockQueryView.setRightIconSrc(SkinManager.getInstance().getId(R.drawable.buy_sell_stock_blue_pop_icon));

        tradeTypeLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));
        pricePlusButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        pricePlusButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_add_sell));
        // 价格输入框
        priceInput.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));
        priceMinusButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        priceMinusButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_minus_sell));
        numTotalLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));
        amountPlusButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        amountPlusButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_add_sell));

        // 数量输入框
        amountInput.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_query_edit_bg_blue));
        amountMinusButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.stock_add_minus_button_bg_sell_selector));
        amountMinusButton.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_minus_sell));

        // The area that switches between quantity and total is made non-clickable on this screen
        // after its background is set.
        numTotalLayout.disableClick();

        // 确认按钮
        buySellButton.setText(R.string.trade_sale_button);
        // Unlike the drawables above, this background is set from a fixed resource id and not
        // looked up through SkinManager.
        buySellButton.setBackgroundResource(R.drawable.trade_sell_button_gradient_blue_bg);

        // 设置数字键盘
        priceInput.setmKeyboardType(43);

        // 下拉框，设置自定义底部
        stockQueryView.setmListFootCustom(false);
        // 下拉框，设置自定义头部
        stockQueryView.setmListHeadCustom(true);
        // 下拉框，设置为自定义空布局
        stockQueryView.setmListEmptyCustom(true,
                StringResUtil.getString3(R.string.trade_stock_sell_history_list_empty));
    }

    /**
     * Replaces the presenter with a fresh SellPresenter2 on every call. If a pending order is
     * held, the new presenter is first asked to cancel it by pending code, name and market;
     * otherwise it is asked to refresh. Only after that request is made is the view attached.
     */
    @Override
    public void clearInput() {
        SellPresenter2 presenter = new SellPresenter2();
        if (hasPendingData) {
            presenter.cancelOrder(pendingCode, pendingName, pendingMarket);
        } else {
            presenter.refresh();
        }
        // Both this.presenter and the presenter field reached through the BuySellBaseFragmentV2
        // cast are assigned, so code reading either reference gets this same instance. setView is
        // then called through each reference.
        this.presenter = presenter;
        ((BuySellBaseFragmentV2) this).presenter = presenter;
        this.presenter.setView(this);
        ((BuySellBaseFragmentV2) this).presenter.setView(this);
    }

    @Override
    public void confirmSubmit() {
        // The order fields are captured once into finals, so the submit inside the dialog uses the
        // values shown when the dialog opened, even if the inputs change while it is open.
        final String code = stockQueryView.getmCurrentCode();
        // The price is taken from the real text and trimmed; the amount comes from getAmountText,
        // which may read a different input depending on mode.
        final String price = priceInput.getRealText().toString().trim();
        final String amount = getAmountText();
        final String market = stockQueryView.getmMarket();

        // The dialog body is one HTML-style string, with "<br/>" separating lines. It always
        // starts with account name and id, stock code and stock name.
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_trade_account, UserInfo.getInstance().getUser().getKhmc(), UserInfo.getInstance().getUser().getUserId()))
                .append("<br/>")
                .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_code, stockQueryView.getmCurrentCode()))
                .append("<br/>")
                .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_name,
                        stockQueryView.getmCurrentName()));
        // In the BS-trade branch the lines are: the entrust label (phdj type) or limit-entrust
        // text, the sell price, two optional lines, the amount, and at most one closing tip. Only
        // the first matching case among phdj, shouldShowPriceInfo and isSpecialPriceEnabled adds
        // that tip.
        if (isBsTrade()) {
            contentBuilder.append("<br/>");
            if (isPhdjType()) {
                contentBuilder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, entrustType.getmLabel()));
            } else {
                contentBuilder.append(StringResUtil.getString3(R.string.trade_common_dialog_content_entrust_limit));
            }
            contentBuilder.append("<br/>")
                    .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_price, "#FF0000", priceInput.getRealText().toString().trim()));
            // The two extra lines appear only when getPriceType returns exactly "1" and
            // getAccountId is non-empty. The first formats the getAccountId value; the second
            // formats getOrderStatus of the trimmed price text.
            if ("1".equals(presenter.getPriceType())) {
                if (!TextUtils.isEmpty(presenter.getAccountId())) {
                    //预计利息
                    contentBuilder.append("<br/>")
                            .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_yjlx, "#FF0000", presenter.getAccountId()));
                    contentBuilder.append("<br/>")
                            .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_jsjg, "#FF0000", presenter.getOrderStatus(priceInput.getRealText().toString().trim())));
                }
            }
            contentBuilder.append("<br/>")
                    .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_amount, "#FF0000", amount));
            if (isPhdjType()) {
                contentBuilder.append("<br/>")
                        .append("<br/>")
                        .append(StringResUtil.getString3(R.string.trade_common_dialog_content_extra_sell_phdj_entrust_type));
            } else if (shouldShowPriceInfo()) {
                // The false flag is passed here; the split-order dialog passes true to the same
                // check. The tip is appended after a blank line, and only when the returned text
                // is non-empty.
                String entrustTips = TradeUtils.checkExtraSellLimitStib(downLimitPrice, price, false);
                if (!TextUtils.isEmpty(entrustTips)) {
                    contentBuilder.append("<br/>")
                            .append("<br/>")
                            .append(entrustTips);
                }
            } else if (isSpecialPriceEnabled()) {
                String entrustTips = TradeUtils.checkExtraSellLimitGem(downLimitPrice, price, false);
                if (!TextUtils.isEmpty(entrustTips)) {
                    contentBuilder.append("<br/>")
                            .append("<br/>")
                            .append(entrustTips);
                }
            }
        } else {
            contentBuilder.append("<br/>")
                    .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, entrustType.getmLabel()));
            contentBuilder.append("<br/>");
            if (isProtectedStock) {
                contentBuilder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_protected_limit_price, "#FF0000", priceInput.getRealText().toString().trim()))
                        .append("<br/>")
                        .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_amount, "#FF0000", amount))
                        .append("<br/>")
                        .append("<br/>")
                        .append(StringResUtil.getString3(R.string.trade_common_dialog_content_extra_sell_stiboard_not_bs_trade));
            } else {
                contentBuilder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_amount, "#FF0000", amount));
            }
        }

        // Confirm records a tracking event, closes the dialog, and submits only when the network
        // is available. Any exception from the submit or the log call is printed and swallowed, so
        // the user sees no message in that case.
        final AlertDialog dialog = DialogUtils.createConfirmDialog(mActivity,
                StringResUtil.getString3(R.string.trade_sell_dialog_title),
                contentBuilder.toString(), 3,
                StringResUtil.getString3(R.string.trade_sell_dialog_right_btn_text), new OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        Tracking.newEvent("mc.jy.tcqr", (View) null).send();
                        dialog.dismiss();
                        if (NetworkUtil.isAvailable()) {
                            try {
                                presenter.submitOrderWithPrice(code, price, amount, market);
                                // The log line runs after the submit call, so it is skipped when
                                // submitOrderWithPrice throws.
                                TradeLog.logInfo(TAG, "sell zqdm32="
                                        + code + ",wtjg32="
                                        + price + ",wtsl32="
                                        + amount + ",market="
                                        + market);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no network the order is dropped: a toast asks the user to check
                            // the connection and the failure is logged.
                            EMToast.show(R.string.network_connect_check);
                            TradeLog.logInfo(TAG, "委托卖出网络异常");
                        }
                    }
                },
                StringResUtil.getString3(R.string.trade_sell_dialog_left_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only records its own tracking event and closes the dialog;
                        // nothing is submitted.
                        Tracking.newEvent("mc.jy.tcqx", (View) null).send();
                        dialog.dismiss();
                    }
                });
        DialogUtils.showDialog(mActivity, dialog);
        TradeLog.logInfo(TAG, "openSellStockDialog");
    }

    @Override
    public void showSplitOrder(final String mZgsl, String amountTips, final String splitFlag, String priceTips) {
        final String code = stockQueryView.getmCurrentCode();
        final String price = priceInput.getRealText().toString().trim();
        final String amount = getAmountText();
        final String market = stockQueryView.getmMarket();
        // 最终显示的文本
        StringBuilder contentBuilder = new StringBuilder();
        // 账户名、资金账号
        contentBuilder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_trade_account, UserInfo.getInstance().getUser().getKhmc(), UserInfo.getInstance().getUser().getUserId()))
                .append("<br/>");
        // 股票代码
        contentBuilder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_code, stockQueryView.getmCurrentCode()))
                .append("<br/>");
        // 股票名称
        contentBuilder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_name, stockQueryView.getmCurrentName()));
        if (isBsTrade()) {
            contentBuilder.append("<br/>");
            if (isPhdjType()) {
                contentBuilder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, entrustType.getmLabel()));
            } else {
                contentBuilder.append(StringResUtil.getString3(R.string.trade_common_dialog_content_entrust_limit));
            }
            contentBuilder.append("<br/>")
                    .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_price, "#FF0000", priceInput.getRealText().toString().trim()));
            if ("1".equals(presenter.getPriceType())) {
                if (!TextUtils.isEmpty(presenter.getAccountId())) {
                    //预计利息
                    contentBuilder.append("<br/>")
                            .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_yjlx, "#FF0000", presenter.getAccountId()));
                    contentBuilder.append("<br/>")
                            .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_jsjg, "#FF0000", presenter.getOrderStatus(priceInput.getRealText().toString().trim())));
                }
            }
            // This branch ends with a line break so the shared amount line below starts on a new
            // line. The protected-stock branch does the same after its price line.
            contentBuilder.append("<br/>");
        } else {
            contentBuilder.append("<br/>");
            contentBuilder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, entrustType.getmLabel()));
            contentBuilder.append("<br/>");
            if (isProtectedStock) {
                contentBuilder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_protected_limit_price, "#FF0000", priceInput.getRealText().toString().trim()))
                        .append("<br/>");
            }
        }
        // The amount line is appended for every case, unlike confirmSubmit, where each branch adds
        // it itself.
        contentBuilder.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_amount, "#FF0000", amount))
                .append("<br/>");
        int numberOfOrdersPerCommit = 0; //委托笔数
        int numberStocksForLastOrder = 0; //最后一笔的股票数
        // The split description is added only when both mZgsl and amount pass isValidNumber;
        // otherwise both counters stay 0 and no split line appears.
        if (TradeUtils.isValidNumber(mZgsl) && TradeUtils.isValidNumber(amount)) {
            // For amount 2500 and cap 1000, if divideToInt yields 2 and remainder yields 500, the
            // text reports 3 orders: 2 at the 1000 cap and 1 with the remaining 500. For 3000 the
            // remainder is 0, so it reports 3 orders of 1000.
            numberOfOrdersPerCommit = DecimalMath.divideToInt(amount, mZgsl);
            numberStocksForLastOrder = DecimalMath.remainder(amount, mZgsl);
            // A positive remainder adds one more order to the shown count for the leftover shares.
            // The capped orders are still listed with the plain quotient.
            if (numberStocksForLastOrder > 0) {
                contentBuilder.append("拆单方式：");
                contentBuilder.append(numberOfOrdersPerCommit + 1);
                contentBuilder.append("笔委托，上限数量");
                contentBuilder.append(mZgsl);
                contentBuilder.append("股委托");
                contentBuilder.append(numberOfOrdersPerCommit);
                contentBuilder.append("笔，");
                contentBuilder.append("剩余数量");
                contentBuilder.append(numberStocksForLastOrder);
                contentBuilder.append("股委托1笔");
            } else {
                contentBuilder.append("拆单方式：");
                contentBuilder.append(numberOfOrdersPerCommit);
                contentBuilder.append("笔委托，上限数量");
                contentBuilder.append(mZgsl);
                contentBuilder.append("股委托");
                contentBuilder.append(numberOfOrdersPerCommit);
                contentBuilder.append("笔。");
            }
            contentBuilder.append("<br/>");
        }
        // 两个<br>是为了换一行
        contentBuilder.append("<br/>");
        // The tip starts as the general split text. In BS trade it is replaced by the phdj sell
        // text, or by the Stib or Gem check result with the true flag when that result is
        // non-empty. Outside BS trade, protected stocks get their own text instead.
        String bottomTips = StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips);  // 普通底部文案
        if (isBsTrade()) {
            if (isPhdjType()) {
                bottomTips = StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_phdj_sell);
            } else if (shouldShowPriceInfo()) {
                String entrustTips = TradeUtils.checkExtraSellLimitStib(downLimitPrice, price, true);
                if (!TextUtils.isEmpty(entrustTips)) {
                    bottomTips = entrustTips;
                }
            } else if (isSpecialPriceEnabled()) {
                String entrustTips = TradeUtils.checkExtraSellLimitGem(downLimitPrice, price, true);
                if (!TextUtils.isEmpty(entrustTips)) {
                    bottomTips = entrustTips;
                }
            }
        } else if (isProtectedStock) {
            bottomTips = StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_stiboard_not_bs_trade_sell);
        }
        contentBuilder.append(bottomTips);
        // 弹出拆单确认弹框
        final AlertDialog dialog = DialogUtils.createConfirmDialog(mActivity,
                StringResUtil.getString3(R.string.trade_split_sell_dialog_title),
                contentBuilder.toString(), 3,
                StringResUtil.getString3(R.string.trade_split_order_result_right_text),
                new OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        // This split dialog records its own confirm and cancel event names,
                        // separate from the plain sell dialog.
                        Tracking.newEvent("mr.jy.tcqr", (View) null).send();
                        dialog.dismiss();
                        if (NetworkUtil.isAvailable()) {
                            // 委托数量超出拆单上限
                            if ("1".equals(splitFlag) && DecimalMath.compare(amount, mZgsl) > 0 && TradeUtils.isOverHundredMillion(amount)) {
                                EMToast.show(R.string.trade_split_limit_tips);
                                TradeLog.logInfo(TAG,
                                        "拆单卖出异常"
                                                + "wtsl32="
                                                + amount
                                                + ",mZgsl="
                                                + mZgsl);
                                return;
                            }
                            try {
                                // The loading overlay is shown, and its hide is scheduled 3000 ms
                                // later before the submit call. The overlay therefore goes away
                                // even if submitOrderDetailed throws or never responds.
                                showIntermediateLoading();
                                AppUtil2.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideIntermediateLoading();
                                    }
                                }, 3000L); //3秒后取消下单中的遮底层
                                // The cap is passed along with the order fields so the presenter
                                // receives the split size shown in the dialog.
                                presenter.submitOrderDetailed(code, price, amount, market, mZgsl);
                                TradeLog.logInfo(TAG, "sell zqdm32="
                                        + code + ",wtjg32="
                                        + price + ",wtsl32="
                                        + amount + ",market="
                                        + market
                                        + ",mZgsl="
                                        + mZgsl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            EMToast.show(R.string.network_connect_check);
                            TradeLog.logInfo(TAG, "拆单卖出网络异常");
                        }
                    }
                },
                StringResUtil.getString3(R.string.trade_split_order_result_left_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracking.newEvent("mr.jy.tcqx", (View) null).send();
                        dialog.dismiss();
                    }
                });
        DialogUtils.showDialog(mActivity, dialog);
    }

    @Override
    protected int getSelectedIndex() {
        // Reads the saved sell-side index from TradeSettings using the application context, not
        // the activity.
        return TradeSettings.getSellCountCode(AppContextHolder.getContext());
    }

    @Override
    protected void onStockCodeReceived(String zgscl, String zgslEx) {
        // The hint is built from a format resource filled with two skin colors, each turned into a
        // color string, and then the two values zgscl and zgslEx. The result is parsed as HTML so
        // the colors render in hintText.
        Spanned text = Html
                .fromHtml(StringResUtil
                        .getFormattedString(
                                R.string.buy_sell_max_sell_amount_format,
                                TradeUtils.toColorString(StringResUtil
                                        .getString3(SkinManager.getInstance().getId(R.color.em_skin_color_16))),
                                TradeUtils.toColorString(StringResUtil
                                        .getString3(SkinManager.getInstance()
                                                .getId(R.color.em_skin_color_20))),
                                zgscl, zgslEx));
        // 最大可卖
        hintText.setText(text);
    }

    @Override
    protected List<StockRecord> queryRecommendStocks() {
        // Suggestions for the code dropdown come from sell entrust records stored locally for the
        // activity.
        return TradeLocalManager.getTradeEntrustSellStockInfo(mActivity);
    }

    @Override
    protected void onFootClick() {
        TradeLocalManager.clearTradeEntrustBuyStockInfo(getContext());
    }

    @Override
    public void onRetry() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("source_to_position", TabMyHoldingsAdapter.SourceType.sellFragment);

        // Shows the bottom tab fragment in tab_bottom, creating it under the
        // "TradeTabBottomFragment" tag when needed. The bundle tags it with the sellFragment
        // source.
        tabBottomFragment = (TradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(),
                R.id.tab_bottom, TradeTabBottomFragment.class, "TradeTabBottomFragment", -1, -1, true, bundle);
        // The fragment is given the enclosing scroll view and the sell-side tab tracking names
        // right after it is obtained.
        tabBottomFragment.setScrollView(mScrollView);

        tabBottomFragment.setTrackingNames(new String[]{"mc.tab.wdcc", "mc.tab.drcj", "mc.tab.drwt"});
    }

    @Override
    public void openQuickTrade() {
        try {
            // The stock fields are put into the URL encoded. Any exception is logged, and
            // loading is still finished.
            CustomURL.handle("dfcft://quicktrade?tradeflag=ggt&stock_code=" + Uri.encode(stock.getCode())
                    + "&stock_name=" + Uri.encode(stock.getStockName()) + "&stock_market=" + Uri.encode(stock.getStockMarketStr())
                    + "&tab_position=1");
            finishLoading();
        } catch (Exception e) {
            e.printStackTrace();
            TradeLog.logInfo(TAG, "openQuickTrade exception: " + e);
            finishLoading();
        }
    }

    @Override
    public void openOptionPage() {
        if (stock != null) {
            // Uri.Builder encodes each query value, so the stock code needs no manual encoding
            // here. When stock is null, nothing is opened.
            CustomURL.handle(Uri.parse("dfcft://emrn").buildUpon()
                    .appendQueryParameter("id", "xsb")
                    .appendQueryParameter("page", "Option")
                    .appendQueryParameter("pageIndex", "1")
                    .appendQueryParameter("code", stock.getCode()).build().toString());
            finishLoading();
        }
    }

    @Override
    protected void initLabelMap() {
        // A new map replaces any earlier one on each call. It ties each sell-screen button id to
        // the TextHolder key used for its label.
        textHolders = new HashMap<>();
        textHolders.put(R.id.button_price_minus, new TextHolder("ptjy.xbjy.sell.jgsrkjminus"));
        textHolders.put(R.id.button_price_plus, new TextHolder("ptjy.xbjy.sell.jgsrkadd"));
        textHolders.put(R.id.button_amount_minus, new TextHolder("ptjy.xbjy.sell.slsrkminus"));
        textHolders.put(R.id.button_amount_plus, new TextHolder("ptjy.xbjy.sell.slsrkadd"));
        textHolders.put(R.id.button_entrust_pay_all, new TextHolder("ptjy.xbjy.sell.all"));
        textHolders.put(R.id.button_entrust_pay_1_2, new TextHolder("ptjy.xbjy.sell.half"));
        textHolders.put(R.id.button_entrust_pay_1_3, new TextHolder("ptjy.xbjy.sell.third"));
        textHolders.put(R.id.button_entrust_pay_1_4, new TextHolder("ptjy.xbjy.sell.quarter"));
        textHolders.put(R.id.button_buy_sell, new TextHolder("ptjy.xbjy.sell.sellbutton"));
    }

    @Override
    protected void onExpandClick() {
        Tracking.newEvent("ptjy.xbjy.sell.fst", (View) null).send();
    }

    @Override
    protected void onRightIconClick() {
        Tracking.newEvent("ptjy.xbjy.sell.dmsrkxl", (View) null).send();
    }

    @Override
    protected void onFocusChanged(boolean trackRate) {
        // The event is sent only when trackRate is true; the same holds for the price and volume
        // focus hooks below.
        if(trackRate)    Tracking.newEvent("ptjy.xbjy.sell.dmsrk", (View) null).send();
    }

    @Override
    protected void onPriceFocusChanged(boolean trackRate) {
        if(trackRate) Tracking.newEvent("ptjy.xbjy.sell.jgsrk", (View) null).send();
    }

    @Override
    protected void onVolumeFocusChanged(boolean trackRate) {
        if(trackRate)    Tracking.newEvent("ptjy.xbjy.sell.slsrk", (View) null).send();
    }

    @Override
    public void onPriceClick() {
        Tracking.newEvent("ptjy.xbjy.sell.jgsrkcha", (View) null).send();
    }

    @Override
    public void onAmountClick() {
        Tracking.newEvent("ptjy.xbjy.sell.slsrkcha", (View) null).send();
    }

    protected void trackXjwtxzClick() {
        // Records the limit-entrust selection event for the sell screen.
        Tracking.newEvent("ptjy.xbjy.sell.xjwtxz", (View) null).send();
    }

    @Override
    protected void onItemNumSelected() {
        Tracking.newEvent("ptjy.xbjy.sell.aslxdxz", (View) null).send();
    }

    @Override
    protected void onItemTotalSelected() {
        Tracking.newEvent("ptjy.xbjy.sell.ajexdxz", (View) null).send();
    }

    @Override
    protected void onLimitUp() {
        Tracking.newEvent("ptjy.xbjy.sell.ztbutton", (View) null).send();
    }

    @Override
    protected void onLimitDown() {
        Tracking.newEvent("ptjy.xbjy.sell.dtbutton", (View) null).send();
    }

    @Override
    protected void onNextLimitUp() {
        Tracking.newEvent("ptjy.xbjy.sell.ygztbutton", (View) null).send();
    }

    @Override
    protected void onNextLimitDown() {
        Tracking.newEvent("ptjy.xbjy.sell.ygdtbutton", (View) null).send();
    }

    protected void trackKcxxButton() {
        // Records a tap on the button that fills in pendingPrice; onLimitDownClick calls it.
        Tracking.newEvent("ptjy.xbjy.sell.kcxxbutton", (View) null).send();
    }

    @Override
    protected void onFiveBSChanged(int index) {
        // The base handling runs first, and then the tap is tracked. Indexes 1 to 5 map to sell
        // five down to sell one, and 7 to 11 map to buy one up to buy five. For example, index 3
        // sends the sell-three event, while index 6 or any other value sends nothing.
        super.onFiveBSChanged(index);
        switch (index) {
            case 1:
                Tracking.newEvent("ptjy.xbjy.sell.sellfive", (View) null).send();
                break;
            case 2:
                Tracking.newEvent("ptjy.xbjy.sell.sellfour", (View) null).send();
                break;
            case 3:
                Tracking.newEvent("ptjy.xbjy.sell.sellthree", (View) null).send();
                break;
            case 4:
                Tracking.newEvent("ptjy.xbjy.sell.selltwo", (View) null).send();
                break;
            case 5:
                Tracking.newEvent("ptjy.xbjy.sell.sellone", (View) null).send();
                break;
            case 7:
                Tracking.newEvent("ptjy.xbjy.sell.buyone", (View) null).send();
                break;
            case 8:
                Tracking.newEvent("ptjy.xbjy.sell.buytwo", (View) null).send();
                break;
            case 9:
                Tracking.newEvent("ptjy.xbjy.sell.buythree", (View) null).send();
                break;
            case 10:
                Tracking.newEvent("ptjy.xbjy.sell.buyfour", (View) null).send();
                break;
            case 11:
                Tracking.newEvent("ptjy.xbjy.sell.buyfive", (View) null).send();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onKeyboardAction(int status) {
        // Status -21 sends the limit-down event and -20 the limit-up event; any other status sends
        // nothing. Tracking happens before the base class handles the key.
        switch (status) {
            case -21:
                Tracking.newEvent("mc.jy.limitdown", (View) null).send();
                break;
            case -20:
                Tracking.newEvent("mc.jy.limitup", (View) null).send();
                break;
            default:
                break;
        }

        super.onKeyboardAction(status);
    }

    @Override
    protected void onStockSelected(String zqdm, String zqsc, String gddm) {
        // isProtectedStock is read only after the base selection handling has run. The price
        // formatter is then swapped: DeviceKeyCalculator for protected stocks, TradeStringHelper
        // otherwise.
        super.onStockSelected(zqdm, zqsc, gddm);

        if (isProtectedStock) {
            priceCalculator = new DeviceKeyCalculator();
        } else {
            priceCalculator = new TradeStringHelper();
        }
        ((BuySellBaseFragmentV2) this).presenter.setFormatter(priceCalculator);
    }

    @Override
    protected void onEntrustTypeChanged() {
        // Button text: in BS trade, the phdj type gets its own sell label and other types the
        // plain sell label. Outside BS trade, protected stocks show the simplified entrust label
        // inside the sell format, and other stocks the plain label.
        if (isBsTrade()) {
            if (isPhdjType()) {
                buySellButton.setText(R.string.trade_sale_button_phdy);
            } else {
                buySellButton.setText(R.string.trade_sale_button);
            }
        } else {
            if (isProtectedStock) {
                buySellButton.setText(StringResUtil.getFormattedString(R.string.buy_sell_btn_sell_format, entrustType.getmLabelSimplified()));
            } else {
                buySellButton.setText(R.string.trade_sale_button);
            }
        }
    }

    @Override
    protected String getDefaultPriceText() {
        // The default price and getPriceText both come from getFormattedPrice, so they stay in
        // step.
        return getFormattedPrice();
    }

    @Override
    protected boolean hidePriceTips() {
        // Returns true only when a price-limit tip is shown. The check runs only if
        // shouldShowPriceInfo holds; otherwise gphdj stays empty and the price tip is hidden.
        boolean ret = false;
        String oldPrice = priceInput.getRealText().toString();
        String gphdj = "";
        if (shouldShowPriceInfo()) {
            gphdj = TradeUtils.checkSellPriceLimit(pendingPrice, oldPrice, "", "");
        }
        if (!TextUtils.isEmpty(gphdj)) {
            // Before the orange tip appears on the price input, the tip on whichever amount input
            // is active is hidden: amountInput in item-number mode, amountTotalInput otherwise.
            if (isItemNumMode) {
                amountInput.hideTipsPopupWindow();
            } else {
                amountTotalInput.hideTipsPopupWindow();
            }

            priceInput.showOrangeTipsPopupWindowV2(gphdj, true);
            ret = true;
        } else {
            priceInput.hideTipsPopupWindow();
        }

        return ret;
    }

    @Override
    protected String getPriceText() {
        return getFormattedPrice();
    }

    protected String getFormattedPrice() {
        // TradeSettings returns -1 or -2 when no price is available, and both give an empty
        // string. Any other value is read again and formatted to decLen decimals.
        long price = TradeSettings.getSellOrderPrice(mActivity, fiveBSView);
        // -1、-2 表示没有可用价格
        return price != -2L && price != -1L ? DataFormatter.formatPrice(TradeSettings.getSellOrderPrice(mActivity, fiveBSView), decLen) : "";
    }

    @Override
    protected String getLimitUpPrice() {
        // On the sell screen, the base class's limit-up slot receives the lower limit price. The
        // paired label below is the limit-down text.
        return downLimitPrice;
    }

    @Override
    protected int getLimitUpLabelRes() {
        return R.string.buy_sell_stiboard_entrust_limit_down;
    }

    @Override
    protected void initDefaultState() {
        super.initDefaultState();
        // After the base reset, the max-sell hint text and any tag attached to it are cleared.
        hintText.setText("");
        hintText.setTag(null);
    }

    @Override
    protected void showPriceInfo(boolean isSelectK, Spanned tipsText) {
        // When isSelectK is set, the given tip text replaces the limit-down label. Otherwise both
        // limits are redrawn, with the lower limit passed first.
        if (isSelectK) {
            tvLimitDown.setText(tipsText);
        } else {
            updateLimitPrices(downLimitPrice, upLimitPrice);
        }
    }

    @Override
    protected void onLimitDownClick() {
        // A non-empty pendingPrice takes priority: the tap is tracked and that price is filled in.
        // Only without one does the base limit-down behaviour run.
        if (!TextUtils.isEmpty(pendingPrice)) {
            trackKcxxButton();
            onPriceSelected(pendingPrice);
        } else {
            super.onLimitDownClick();
        }
    }

    @Override
    protected void resetPriceHint() {
        // BS trade uses the sell-price hint. Outside BS trade, protected stocks get the protected
        // limit-price hint and other stocks the entrust-mode text.
        if (isBsTrade()) {
            priceInput.setHint(R.string.buy_sell_hint_sell_price);
        } else {
            if (isProtectedStock) {
                priceInput.setHint(R.string.buy_sell_hint_protected_limit_price);
            } else {
                priceInput.setHint(R.string.trade_entrust_mode_text);
            }
        }
    }

    @Override
    protected void setAmountHint() {
        // Both hints are set on amountTotalInput; the mode only picks the quantity hint or the
        // total hint.
        if (isItemNumMode) {
            amountTotalInput.setHint(R.string.buy_sell_hint_sell_amount);
        } else {
            amountTotalInput.setHint(R.string.buy_sell_hint_sell_total);
        }
    }

    @Override
    protected void setTradeMode(boolean useHGT) {
        super.setTradeMode(useHGT);
        // The amount keyboard type changes only when useHGT is true; a false value leaves it as
        // the base call set it.
        if (useHGT) {
            amountInput.setmKeyboardType(23);
        }
    }

    @Override
    public void onRefresh() {
        // Shows a message dialog with an empty title and the prompt to enter a sell amount; its
        // single button only closes the dialog.
        final AlertDialog dialog = DialogUtils
                .createMessageDialogRes(mActivity,
                        "",
                        R.string.trade_input_sell_amount, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        DialogUtils.showDialog(mActivity, dialog);
    }

    @Override
    protected int getKeyId() {
        return -28;
    }
}
