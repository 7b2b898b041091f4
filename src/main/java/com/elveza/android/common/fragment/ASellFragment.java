/*
 * Sell side of a shared buy/sell order form. It sets up the form for selling and builds HTML
 * confirmation text for a single order or a split order. Confirmed orders go to a SellPresenter2,
 * which clearInput stores as both presenter and presenter2. The confirmation text branches on
 * isBsTrade, hideSoftInput and isProtectedLimitStock; the split case also branches on how the
 * amount divides by the per-order maximum. onStockBound picks a price formatter and hands it to
 * presenter, so presenter must already be set by then. Most other overrides report tracking events
 * for buttons, focus changes, order-book rows and keys, or open in-app routes through CustomURL.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.elveza.android.common.presenter.DeviceKeyCalculator;
import com.elveza.android.common.presenter.SellPresenter2;
import com.elveza.android.common.presenter.TradeStringHelper;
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

/**
 * Sell form built on ABuySellBaseFragment. It sets tradeDirection to 1 and uses sell-specific
 * resources, tracking names and locally stored sell stock records.
 */
public class ASellFragment extends ABuySellBaseFragment {

    @Override
    protected void onPrepareParams() {
        // The market and register code default to null when absent. A stock is preselected only if
        // the code, market and register code are all non-empty; if any one is missing, the form
        // opens with no stock.
        String stockCode = getParameter("stock_code");
        String stockMarket = getParameter("MIDGATE_MARKET", null);
        String stockRegCode = getParameter("MIDGATE_GDDM", null);
        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockRegCode)) {
            selectStockIfValid(stockCode, stockMarket, stockRegCode);
        }
    }

    @Override
    protected void setupSubViews() {
        super.setupSubViews();
        // Reuses the shared buy/sell button and gives it sell text and a sell background.
        // onEntrustTypeChanged later changes this text again.
        Button buttonSell = (Button) mRootView.findViewById(R.id.button_buy_sell);
        buttonSell.setText(R.string.trade_sale_button);
        buttonSell.setBackgroundResource(R.drawable.trade_sell_button_gradient_blue_bg);
        amountEdit.setmKeyboardType(23);
        priceEdit.setmKeyboardType(43);
        stockQueryInput.setmListFootCustom(false);
        stockQueryInput.setmListHeadCustom(true);
        // The stock query list gets a custom header and an empty-state message taken from the
        // sell-history resource; the custom footer is turned off.
        stockQueryInput.setmListEmptyCustom(true,
                StringResUtil.getString3(R.string.trade_stock_sell_history_list_empty));
        this.tradeDirection = 1;
    }

    @Override
    public void clearInput() {
        // A new presenter is made on every call. If refreshPending is set, it cancels the pending
        // order using the stored code, market and price; otherwise it just refreshes. setView runs
        // only after that call, when the presenter is stored in both fields.
        SellPresenter2 sellPresenter2 = new SellPresenter2();
        if (this.refreshPending) {
            sellPresenter2.cancelOrder(pendingCode, pendingMarket, pendingPrice);
        } else {
            sellPresenter2.refresh();
        }
        presenter2 = sellPresenter2;
        presenter = sellPresenter2;
        presenter2.setView(this);
        presenter.setView(this);
    }

    @Override
    public void confirmSubmit() {
        // Code, price, amount and market are captured as finals when the dialog is built. Confirm
        // therefore submits the values shown in the text, even if the fields change while the
        // dialog is open.
        final String code = stockQueryInput.getmCurrentCode();
        final String price = priceEdit.getRealText().toString().trim();
        final String amount = amountEdit.getRealText().toString().trim();
        final String market = stockQueryInput.getmMarket();

        // The message is HTML, with lines separated by <br/>. "#FF0000" is passed as a format
        // argument so the price and amount lines are coloured red.
        StringBuilder sb = new StringBuilder();
        sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_trade_account,
                UserInfo.getInstance().getUser().getKhmc(), UserInfo.getInstance().getUser().getUserId()));
        sb.append("<br/>");
        sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_code, stockQueryInput.getmCurrentCode()));
        sb.append("<br/>");
        sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_name, stockQueryInput.getmCurrentName()));
        sb.append("<br/>");
        // With isBsTrade true, hideSoftInput decides the first line: the entrust-type label when
        // true, the fixed limit-order text when false. The price line always follows.
        if (isBsTrade() == true) {
            if (hideSoftInput() == true) {
                sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, entrustTypeDict.getmLabel()));
            } else {
                sb.append(StringResUtil.getString3(R.string.trade_common_dialog_content_entrust_limit));
            }
            sb.append("<br/>");
            sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_price, "#FF0000", priceEdit.getRealText().toString().trim()));
            sb.append("<br/>");
            // The two extra lines appear only when getPriceType is "1" and getAccountId is
            // non-empty. The second line uses getOrderStatus with the trimmed price text.
            if ("1".equals(presenter2.getPriceType()) && !TextUtils.isEmpty(presenter2.getAccountId())) {
                sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_yjlx, "#FF0000", presenter2.getAccountId()));
                sb.append("<br/>");
                sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_jsjg, "#FF0000", presenter2.getOrderStatus(priceEdit.getRealText().toString().trim())));
                sb.append("<br/>");
            }
            sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_amount, "#FF0000", amountEdit.getRealText().toString().trim()));
            // The tail has three cases. When hideSoftInput is true, a fixed extra note is added.
            // Otherwise the auction-tip check comes before the third-board check, and only one of
            // them runs. A tip is appended, after a blank line, only if it is non-empty.
            if (hideSoftInput() == true) {
                sb.append("<br/>");
                sb.append("<br/>");
                sb.append(StringResUtil.getString3(R.string.trade_common_dialog_content_extra_sell_phdj_entrust_type));
            } else {
                if (canShowAuctionTips()) {
                    String tip = TradeUtils.checkExtraSellLimitStib(stockCode, price, false);
                    if (!TextUtils.isEmpty(tip)) {
                        sb.append("<br/>");
                        sb.append("<br/>");
                        sb.append(tip);
                    }
                } else if (canShowThirdBoardTips()) {
                    String tip = TradeUtils.checkExtraSellLimitGem(stockCode, price, false);
                    if (!TextUtils.isEmpty(tip)) {
                        sb.append("<br/>");
                        sb.append("<br/>");
                        sb.append(tip);
                    }
                }
            }
        } else {
            // Without isBsTrade, the entrust-type label is always shown. Protected-limit stocks
            // show the price as a protected limit price plus a fixed note. All other stocks show
            // only the amount, with no price line.
            sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, entrustTypeDict.getmLabel()));
            sb.append("<br/>");
            if (isProtectedLimitStock) {
                sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_protected_limit_price, "#FF0000", priceEdit.getRealText().toString().trim()));
                sb.append("<br/>");
                sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_amount, "#FF0000", amountEdit.getRealText().toString().trim()));
                sb.append("<br/>");
                sb.append("<br/>");
                sb.append(StringResUtil.getString3(R.string.trade_common_dialog_content_extra_sell_stiboard_not_bs_trade));
            } else {
                sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_amount, "#FF0000", amountEdit.getRealText().toString().trim()));
            }
        }

        // Left-aligned confirm dialog. Both buttons report their own tracking event and dismiss
        // the dialog before doing anything else.
        AlertDialog dialog = DialogUtils.createConfirmDialog(mActivity, StringResUtil.getString3(R.string.trade_sell_dialog_title), sb.toString(), Gravity.LEFT,
                StringResUtil.getString3(R.string.trade_sell_dialog_right_btn_text), new OnConfirmListener() {

                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        Tracking.newEvent("mc.jy.tcqr", (View) null).report();
                        dialog.dismiss();
                        // The dialog is already dismissed here. When offline, a toast is shown and
                        // nothing is submitted, so the user must open the dialog again.
                        if (!NetworkUtil.isConnected()) {
                            EMToast.show(R.string.network_connect_check);
                            TradeLog.logDebug(TAG, "委托卖出网络异常");
                            return;
                        }

                        // Any exception from submitOrderWithPrice is printed and swallowed. The
                        // debug log after it runs only when submission returns normally.
                        try {
                            presenter2.submitOrderWithPrice(code, price, amount, market);
                            TradeLog.logDebug(TAG, "sell zqdm32=" + code + ",wtjg32=" + price + ",wtsl32=" + amount + ",market=" + market);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, StringResUtil.getString3(R.string.trade_sell_dialog_left_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracking.newEvent("mc.jy.tcqx", (View) null).report();
                        dialog.dismiss();
                    }
                });

        DialogUtils.showDialogSafely(mActivity, dialog);
        TradeLog.logDebug(TAG, "openSellStockDialog");
    }

    @Override
    public void showSplitOrder(String maxVolume, String mZgjg, String flag, String ggtFlag) {
        final String code = stockQueryInput.getmCurrentCode();
        final String price = priceEdit.getRealText().toString().trim();
        final String amount = amountEdit.getRealText().toString().trim();
        final String market = stockQueryInput.getmMarket();

        StringBuilder sb = new StringBuilder();
        sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_trade_account,
                UserInfo.getInstance().getUser().getKhmc(), UserInfo.getInstance().getUser().getUserId()));
        sb.append("<br/>");
        sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_code, stockQueryInput.getmCurrentCode()));
        sb.append("<br/>");
        sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_stock_name, stockQueryInput.getmCurrentName()));
        sb.append("<br/>");
        // The header lines match confirmSubmit, but here the amount line is added once, after both
        // branches. Tips do not go into the body; they go into dialogBottomTips below.
        if (isBsTrade() == true) {
            if (hideSoftInput() == true) {
                sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, entrustTypeDict.getmLabel()));
            } else {
                sb.append(StringResUtil.getString3(R.string.trade_common_dialog_content_entrust_limit));
            }
            sb.append("<br/>");
            sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_price, "#FF0000", priceEdit.getRealText().toString().trim()));
            sb.append("<br/>");
            if ("1".equals(presenter2.getPriceType()) && !TextUtils.isEmpty(presenter2.getAccountId())) {
                sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_yjlx, "#FF0000", presenter2.getAccountId()));
                sb.append("<br/>");
                sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_jsjg, "#FF0000", presenter2.getOrderStatus(priceEdit.getRealText().toString().trim())));
                sb.append("<br/>");
            }
        } else {
            sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_entrust_format, entrustTypeDict.getmLabel()));
            sb.append("<br/>");
            if (isProtectedLimitStock) {
                sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_protected_limit_price, "#FF0000", priceEdit.getRealText().toString().trim()));
                sb.append("<br/>");
            }
        }

        sb.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_sell_amount, "#FF0000", amountEdit.getRealText().toString().trim()));
        sb.append("<br/>");

        // 拆单方式
        if (TradeUtils.isPositive(maxVolume) && TradeUtils.isPositive(amount)) {
            // The split text is built only when both amount and maxVolume pass isPositive, so the
            // division never sees a cap that failed that check. Example: if amount 2500 and
            // maxVolume 1000 give timesN 2 and remaining 500, the text announces 3 orders, 2 of
            // 1000 and 1 of 500. If 3000 gives timesN 3 and remaining 0, it announces 3 orders of
            // 1000.
            final int timesN = DecimalMath.divideToInt(amount, maxVolume);
            final int remaining = DecimalMath.remainder2(amount, maxVolume);
            if (remaining > 0) {
                sb.append("拆单方式：");
                sb.append(timesN + 1);
                sb.append("笔委托，上限数量");
                sb.append(maxVolume);
                sb.append("股委托");
                sb.append(timesN);
                sb.append("笔，");
                sb.append("剩余数量");
                sb.append(remaining);
                sb.append("股委托1笔");
            } else {
                sb.append("拆单方式：");
                sb.append(timesN);
                sb.append("笔委托，上限数量");
                sb.append(maxVolume);
                sb.append("股委托");
                sb.append(timesN);
                sb.append("笔。");
            }
            sb.append("<br/>");
        }

        // Blank line before the bottom tip, whether or not split text was added.
        sb.append("<br/>");

        // The generic split tip is the default. It is replaced by the phdj sell tip, by a
        // non-empty auction or third-board tip (checked with true for split mode), or by the
        // protected-limit tip when isBsTrade is false. An empty tip keeps the default.
        String dialogBottomTips = StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips);
        if (isBsTrade() == true) {
            if (hideSoftInput() == true) {
                dialogBottomTips = StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_phdj_sell);
            } else {
                if (canShowAuctionTips()) {
                    String tip = TradeUtils.checkExtraSellLimitStib(stockCode, price, true);
                    if (!TextUtils.isEmpty(tip)) {
                        dialogBottomTips = tip;
                    }
                } else if (canShowThirdBoardTips()) {
                    String tip = TradeUtils.checkExtraSellLimitGem(stockCode, price, true);
                    if (!TextUtils.isEmpty(tip)) {
                        dialogBottomTips = tip;
                    }
                }
            }
        } else {
            if (isProtectedLimitStock) {
                dialogBottomTips = StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_stiboard_not_bs_trade_sell);
            }
        }
        sb.append(dialogBottomTips);

        AlertDialog dialog = DialogUtils.createConfirmDialog(mActivity, StringResUtil.getString3(R.string.trade_split_sell_dialog_title), sb.toString(), Gravity.LEFT,
                StringResUtil.getString3(R.string.trade_split_order_result_right_text), new OnConfirmListener() {

                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        Tracking.newEvent("mr.jy.tcqr", (View) null).report();
                        dialog.dismiss();
                        if (!NetworkUtil.isConnected()) {
                            EMToast.show(R.string.network_connect_check);
                            TradeLog.logDebug(TAG, "拆单卖出网络异常");
                            return;
                        }

                        // Checked after the network check. With flag "1", an amount above
                        // maxVolume that also passes isOverHundredMillion is rejected with a toast
                        // and is never submitted.
                        if ("1".equals(flag) && DecimalMath.compare(amount, maxVolume) > 0 && TradeUtils.isOverHundredMillion(amount)) {
                            EMToast.show(R.string.trade_split_limit_tips);
                            TradeLog.logDebug(TAG, "拆单卖出异常wtsl32=" + amount + ",mZgsl=" + maxVolume);
                            return;
                        }

                        try {
                            // The loading dialog is shown and applyLaunchParams is posted for 3000
                            // ms later, both before submitOrderDetailed. The delayed call
                            // therefore runs even if submission throws.
                            getLoadingDialog();
                            AppUtil2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    applyLaunchParams();
                                }
                            }, 3000L);
                            // 提交
                            presenter2.submitOrderDetailed(code, price, amount, market, maxVolume);
                            TradeLog.logDebug(TAG, "sell zqdm32=" + code + ",wtjg32=" + price + ",wtsl32=" + amount + ",market=" + market + ",mZgsl=" + maxVolume);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, StringResUtil.getString3(R.string.trade_split_order_result_left_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracking.newEvent("mr.jy.tcqx", (View) null).report();
                        dialog.dismiss();
                    }
                });

        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    @Override
    protected int getSelectedQuantity() {
        // Reads the stored sell count code from TradeSettings, using the application context
        // rather than the activity.
        return TradeSettings.getSellCountCode(AppContextHolder.getContext());
    }

    @Override
    protected void handleStockInput(String maxQuantity, String button) {
        // The max-quantity string resource is formatted with maxQuantity, and the button text is
        // appended after it with no separator.
        String hint = String.format(StringResUtil.getString3(R.string.trade_stock_sell_max_number), maxQuantity) + button;
        buySellHintText.setText(hint);
    }

    @Override
    protected List<StockDataBaseHelper.StockRecord> getRecommendStocks() {
        // Recommended stocks come from the locally stored sell-entrust records for this activity.
        return TradeLocalManager.getTradeEntrustSellStockInfo(mActivity);
    }

    @Override
    protected void subscribeTongFlags() {
        // Clears the locally stored buy-entrust stock records.
        TradeLocalManager.clearTradeEntrustBuyStockInfo(mActivity);
    }

    @Override
    public void onRetry() {
        // Scrolls to the top first. It then shows the bottom tab fragment, or creates it with
        // sellFragment as its source position, and gives it the scroll view and three tracking
        // event names.
        mScrollView.scrollTo(0, 0);

        Bundle bundle = new Bundle();
        bundle.putSerializable("source_to_position", TabMyHoldingsAdapter.SourceType.sellFragment);

        tabBottomFragment = (TradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
                TradeTabBottomFragment.class, "TradeTabBottomFragment", -1, -1, true, bundle);
        tabBottomFragment.setScrollView(mScrollView);
        tabBottomFragment.setTrackingNames(new String[]{"mc.tab.wdcc", "mc.tab.drcj", "mc.tab.drwt"});
    }

    @Override
    public void startTongFlagLoop() {
        // The code, name and market are each passed through Uri.encode so that any reserved
        // characters keep the quicktrade query string well formed; tab_position is fixed at 1.
        try {
            // A null stock throws inside this try and is ignored. onLeavePage runs only
            // when CustomURL.handle returns normally.
            CustomURL.handle("dfcft://quicktrade?tradeflag=ggt&stock_code=" + Uri.encode(stock.getCode()) + "&stock_name="
                    + Uri.encode(stock.getStockName()) + "&stock_market=" + Uri.encode(stock.getStockMarketStr()) + "&tab_position=1");
            finishLoading();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPageHidden() {
        // Runs only when a stock is bound. appendQueryParameter encodes the stock code, and
        // finishLoading runs after the route is handed to CustomURL.
        if (stock != null) {
            Uri uri = Uri.parse("dfcft://emrn").buildUpon()
                    .appendQueryParameter("id", "xsb")
                    .appendQueryParameter("page", "Option")
                    .appendQueryParameter("pageIndex", "1")
                    .appendQueryParameter("code", stock.getCode())
                    .build();
            CustomURL.handle(uri.toString());
            finishLoading();
        }
    }

    @Override
    protected void initButtonConfigs() {
        // A new map replaces any earlier one on each call. It maps each control's view id to the
        // tracking event name held in a TextHolder.
        buttonConfigs = new HashMap<>();
        buttonConfigs.put(R.id.button_price_minus, new TextHolder("mc.jy.pricefall"));
        buttonConfigs.put(R.id.button_price_plus, new TextHolder("mc.jy.priceraise"));
        buttonConfigs.put(R.id.button_amount_minus, new TextHolder("mc.jy.numberfall"));
        buttonConfigs.put(R.id.button_amount_plus, new TextHolder("mc.jy.numberraise"));
        buttonConfigs.put(R.id.button_entrust_pay_all, new TextHolder("mc.jy.all"));
        buttonConfigs.put(R.id.button_entrust_pay_1_2, new TextHolder("mc.jy.half"));
        buttonConfigs.put(R.id.button_entrust_pay_1_3, new TextHolder("mc.jy.third"));
        buttonConfigs.put(R.id.button_entrust_pay_1_4, new TextHolder("mc.jy.quarter"));
        buttonConfigs.put(R.id.button_buy_sell, new TextHolder("mc.jy.sell"));
        buttonConfigs.put(R.id.button_clear, new TextHolder("mc.jy.clear"));
        buttonConfigs.put(R.id.trade_type_layout, new TextHolder("mc.jy.xjwt"));
    }

    @Override
    protected void requestGangChart() {
        // Only reports a tracking event; nothing else is requested here.
        Tracking.newEvent("mc.jy.codetriangle", (View) null).report();
    }

    @Override
    protected void onQueryStateChanged(boolean queryStarted) {
        // Reports only when a query starts, not when it ends.
        if (queryStarted) {
            Tracking.newEvent("mc.jy.putcode", (View) null).report();
        }
    }

    @Override
    protected void onPriceFocusChanged(boolean hasFocus) {
        // Reports only when the price field gains focus.
        if (hasFocus) {
            Tracking.newEvent("mc.jy.putprice", (View) null).report();
        }
    }

    @Override
    protected void onAmountFocusChanged(boolean hasFocus) {
        // Reports only when the amount field gains focus.
        if (hasFocus) {
            Tracking.newEvent("mc.jy.putnumber", (View) null).report();
        }
    }

    @Override
    public void onPriceSubmit() {
        // Only reports a tracking event; the price itself is not touched here.
        Tracking.newEvent("mc.jy.pricedelete", (View) null).report();
    }

    @Override
    protected void onFiveBSPositionSelected(int position) {
        // The base handling always runs first. Positions 0 to 12 map top to bottom: zhangting, the
        // sell levels from five down to one, sellnew at 6, the buy levels from one to five, and
        // dieting at 12. Any other position leaves the name empty and nothing is reported.
        super.onFiveBSPositionSelected(position);
        String sensorName = "";
        switch (position) {
            case 0:
                sensorName = "mc.wudang.zhangting";
                break;
            case 1:
                sensorName = "mc.wudang.sellfive";
                break;
            case 2:
                sensorName = "mc.wudang.sellfour";
                break;
            case 3:
                sensorName = "mc.wudang.sellthree";
                break;
            case 4:
                sensorName = "mc.wudang.selltwo";
                break;
            case 5:
                sensorName = "mc.wudang.sellone";
                break;
            case 6:
                sensorName = "mc.wudang.sellnew";
                break;
            case 7:
                sensorName = "mc.wudang.buyone";
                break;
            case 8:
                sensorName = "mc.wudang.buytwo";
                break;
            case 9:
                sensorName = "mc.wudang.buythree";
                break;
            case 10:
                sensorName = "mc.wudang.buyfour";
                break;
            case 11:
                sensorName = "mc.wudang.buyfive";
                break;
            case 12:
                sensorName = "mc.wudang.dieting";
                break;
        }
        if (!TextUtils.isEmpty(sensorName)) {
            Tracking.newEvent(sensorName, (View) null).report();
        }
    }

    @Override
    protected void onUnhandledKey(int keyCode) {
        String sensorName = "";
        // Only key codes -20 and -21 have tracking names. Every key, tracked or not, is still
        // passed to the base class afterwards.
        switch (keyCode) {
            case -20:
                sensorName = "mc.jy.limitup";
                break;
            case -21:
                sensorName = "mc.jy.limitdown";
                break;
        }
        if (!TextUtils.isEmpty(sensorName)) {
            Tracking.newEvent(sensorName, (View) null).report();
        }
        super.onUnhandledKey(keyCode);
    }

    @Override
    protected void onStockBound(String stockCode, String stockName, String stockMarket) {
        // isProtectedLimitStock is read after the base binding returns. Protected-limit stocks get
        // a DeviceKeyCalculator; all others get a TradeStringHelper.
        super.onStockBound(stockCode, stockName, stockMarket);

        if (isProtectedLimitStock) {
            priceCalculator = new DeviceKeyCalculator();
        } else {
            priceCalculator = new TradeStringHelper();
        }

        presenter.setFormatter(priceCalculator);
    }

    @Override
    protected void onEntrustTypeChanged() {
        // The button is looked up again on each change. hideSoftInput true shows the phdj sell
        // text; otherwise the normal sell text is restored.
        Button buttonSell = (Button) mRootView.findViewById(R.id.button_buy_sell);
        // 盘后定价
        if (hideSoftInput() == true) {
            buttonSell.setText(R.string.trade_sale_button_phdy);
        } else {
            buttonSell.setText(R.string.trade_sale_button);
        }
    }

    @Override
    protected String getCurrentPrice() {
        // The sell form reports getBuyPriceText as its current price.
        return getBuyPriceText();
    }

    @Override
    protected boolean hidePriceTips() {
        // Only stocks that pass canShowAuctionTips get checkSellPriceLimit, with empty extra
        // arguments; for all others the tip stays empty. A non-empty tip hides the amount popup,
        // shows an orange popup on the price field and returns true. Otherwise the price popup is
        // hidden and false is returned.
        String price = priceEdit.getRealText().toString();
        String tip = "";
        if (canShowAuctionTips()) {
            tip = TradeUtils.checkSellPriceLimit(stockName, price, "", "");
        }

        if (!TextUtils.isEmpty(tip)) {
            amountEdit.hideTipsPopupWindow();
            priceEdit.showOrangeTipsPopupWindow(tip, true);
            return true;
        } else {
            priceEdit.hideTipsPopupWindow();
            return false;
        }
    }

    @Override
    public void onRefresh() {
        // Shows a message dialog using the sell-amount resource. Its single button only dismisses
        // the dialog.
        AlertDialog dialog = DialogUtils.createMessageDialogRes(mActivity, "", R.string.trade_input_sell_amount, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    @Override
    protected int registerServerReceiver() {
        return -28;
    }
}
