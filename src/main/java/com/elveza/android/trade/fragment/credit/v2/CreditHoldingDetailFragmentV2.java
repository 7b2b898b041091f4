/*
 * Shows one held stock's position summary above a paged list of its trade records, and can share a
 * screenshot of both. switchProduct picks the current entry from productList and calls
 * refreshDetail. refreshDetail requests the position detail, and its callbacks post message 1 or 2
 * to handler, which resets paging and calls showQuote. showQuote requests one page of 20 records
 * and posts message 3 or 4, which showRecords or showNetworkError then renders. pageIndex,
 * lastRecordKey, startDate, noMoreData and hasScrolled are shared between those callbacks, the
 * scroll listener and the handler, and they carry the paging state from one request to the next.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.callback.DialogItemClickListener;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.CreditTradeRecordAdapter;
import com.elveza.android.trade.finance.tcp.jobs.FinanceJobBuilder;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_queryCreditSingleStkTrdRecords;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_queryCreditStkPositionDetail;
import com.elveza.android.trade.fragment.credit.CreditHoldingBaseDetailFragment;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.ui.ShareDialog;
import com.elveza.android.trade.util.CreditProductUtil;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeListView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.ShareConfig;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * Relies on the base class for currentProduct, productList, currentIndex, prevButton, nextButton,
 * titleBar, mRootView and mActivity, and overrides its refreshDetail, switchProduct and
 * onModifyCostSuccess hooks.
 */
public class CreditHoldingDetailFragmentV2 extends CreditHoldingBaseDetailFragment {

    private TextView stockNameText, stockCodeText, holdProfitText, holdProfitRateText, holdDaysText, stockPositionText,
            newPriceText, costPriceText;
    private TradeListView tradeRecordList;
    private CreditTradeRecordAdapter recordAdapter;
    /**
     * Number of the next record page, starting at 1. Only page 1 clears the adapter or shows the
     * empty view, and it is reset to 1 whenever the position detail is reloaded.
     */
    private int pageIndex = 1;
    /**
     * Start date from the last position detail, sent with every record request. It stays null if
     * no detail ever arrived.
     */
    private String startDate;
    /**
     * Set on the first idle scroll that ends past the last record and cleared after each page
     * arrives. A load-more therefore needs a second idle scroll at the bottom.
     */
    private boolean hasScrolled = false;
    /**
     * True once a short or empty page shows there are no more records; it stops the scroll
     * listener from asking for more.
     */
    private boolean noMoreData = false;
    /**
     * Paging key sent as Dwc. Empty means the first page; otherwise it holds the Dwc of the last
     * record of the previous full page.
     */
    private String lastRecordKey = "";
    private ImageView emptyImageView;
    /**
     * Only ever assigned the first capture made by openBuyTab and never reset.
     */
    private Bitmap shareBitmap;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Position detail arrived: restart paging, keep its startDate for the record
                // requests, fill the header and request the first record page.
                case 1:
                    pageIndex = 1;
                    lastRecordKey = "";
                    FP_queryCreditStkPositionDetail.Response.StkPositionDetailResponse respData =
                            (FP_queryCreditStkPositionDetail.Response.StkPositionDetailResponse) msg.obj;
                    if (respData != null) {
                        startDate = respData.startDate;
                        showPositionDetail(respData);
                    }
                    showQuote();
                    break;
                // No usable detail (empty data or failure): restart paging and still load the
                // first record page, using whatever startDate is already held.
                case 2:
                    pageIndex = 1;
                    lastRecordKey = "";
                    showQuote();
                    break;
                // A record page arrived. The list may be empty, which showRecords treats as the
                // end of the data or as no records at all.
                case 3:
                    List<FP_queryCreditSingleStkTrdRecords.Response.CreditSingleStkTrdRecord> recordArray =
                            (List<FP_queryCreditSingleStkTrdRecords.Response.CreditSingleStkTrdRecord>) msg.obj;
                    showRecords(recordArray);
                    break;
                // Record request returned no data object or failed: replace the footer with the
                // network error text.
                case 4:
                    showNetworkError();
                    break;
            }
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_holding_detail_v2;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The right button reloads everything through showBuyMenu. The secondary button opens the
        // share dialog, and the left one goes back.
        titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.layout_titlebar);
        titleBar.setTitleText(mActivity.getResources().getString(R.string.trade_holding_detail_entry_title))
                .setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()))
                .showRightCtv()
                .setRightDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.shape_stock_refresh))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disables the refresh button for 5000 ms so repeated taps cannot start
                        // overlapping reloads.
                        ViewClickUtil.disableClickTemporarily(titleBar.getRightCtv(), 5000);
                        showBuyMenu();
                    }
                })
                .setRightSecondaryDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.ic_share_menu), 23, 23)
                .setRightSecondaryCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The screenshot holds at most 70 records (see renderListToBitmap), so
                        // longer lists get a toast first; the share dialog opens either way.
                        if (recordAdapter != null && recordAdapter.getCount() > 70) {
                            EMToast.show(StringResUtil.getString3(R.string.trade_hold_detail_share_limit_toast), Gravity.CENTER, 0, 0);
                        }
                        showShareDialog();
                    }
                })
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.onBackPressed();
                    }
                });
        tradeRecordList = (TradeListView) mRootView.findViewById(R.id.trade_record_list);
        tradeRecordList.setDivider(null);
        tradeRecordList.setGetMoreEnabled(true);
        // Footer prompt reads "tap or pull up to load more", shown in gray at size 14.
        tradeRecordList.setClickGetMoreConfig("点击或上拉加载更多", getResources().getColor(R.color.general_gray2), 14);
        tradeRecordList.setOnRefreshListener(new TradeListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh only requests a record page with the current pageIndex and
                // lastRecordKey; it does not reset them.
                showQuote();
            }
        });
        tradeRecordList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The header view takes position 0, so a last visible position above the adapter
                // count means the footer is on screen. Example: with 20 records the header is at
                // 0, the records at 1 to 20 and the footer at 21, and 21 > 20 passes.
                if (scrollState == SCROLL_STATE_IDLE
                        && tradeRecordList.getLastVisiblePosition() > recordAdapter.getCount()) {
                    // The first idle at the bottom only arms hasScrolled; a later idle there,
                    // before more data arrives, triggers onGetMore, unless a short or empty page
                    // has already ended the list.
                    if (hasScrolled && !noMoreData) {
                        tradeRecordList.onGetMore();
                    }
                    hasScrolled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwards each scroll event to the list's own onScroll, since this listener takes
                // the list's scroll callback slot.
                CreditHoldingDetailFragmentV2.this.tradeRecordList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        // Adds the summary header before the first setAdapter call, so it sits at list position 0.
        showSellMenu();

        recordAdapter = new CreditTradeRecordAdapter(mActivity);
        tradeRecordList.setAdapter(recordAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears the list and reloads both the position detail and the first record
        // page for the current product.
        showBuyMenu();
    }

    /**
     * Resets the list to its loading state and reloads the current product without moving. It is
     * used on resume, by the refresh button and after the cost price has been changed.
     */
    private void showBuyMenu() {
        if (recordAdapter != null) {
            recordAdapter.clear();
        }
        tradeRecordList.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
        tradeRecordList.removeFooter();
        tradeRecordList.initFooterView();
        tradeRecordList.setAdapter(recordAdapter);
        tradeRecordList.refreshStart();
        // doSwitch false keeps currentIndex as it is and only refreshes button states and data.
        switchProduct(false, false);
    }

    private void showSellMenu() {
        // Inflates the summary header and keeps its text views in fields so that
        // showPositionDetail can fill them later.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.include_credit_hold_detail_head, null, false);
        stockNameText = (TextView) view.findViewById(R.id.tv_stock_name);
        stockCodeText = (TextView) view.findViewById(R.id.tv_stock_code);
        newPriceText = (TextView) view.findViewById(R.id.tv_new_price);
        holdProfitText = (TextView) view.findViewById(R.id.tv_hold_profit);
        holdProfitRateText = (TextView) view.findViewById(R.id.tv_hold_profit_rate);
        holdDaysText = (TextView) view.findViewById(R.id.tv_hold_days);
        stockPositionText = (TextView) view.findViewById(R.id.tv_stock_position);
        costPriceText = (TextView) view.findViewById(R.id.tv_cost_price);
        tradeRecordList.addHeaderView(view);
    }

    @Override
    protected void refreshDetail() {
        // Nothing is requested until switchProduct has set currentProduct.
        if (currentProduct == null) {
            return;
        }
        // Without a network connection the footer shows the error text and no request is sent,
        // unlike showQuote, which returns silently.
        if (!NetworkUtil.isNetworkAvailableForUse(mActivity)) {
            showNetworkError();
            return;
        }
        // A new detail load restarts the load-more gating for the record list that follows.
        hasScrolled = false;
        noMoreData = false;
        //持仓详情
        FP_queryCreditStkPositionDetail.Request requestPositionDetail = new FP_queryCreditStkPositionDetail.Request();
        requestPositionDetail.Zqdm = currentProduct.zqdm;
        requestPositionDetail.Market = currentProduct.market;
        // Identity and session fields are copied from the logged-in user into every request, and
        // showQuote does the same.
        requestPositionDetail.CreditFundid = UserInfo.getInstance().getUser().getMainCreditAccount();
        requestPositionDetail.sessionId = UserInfo.getInstance().getUser().getSessionId();
        requestPositionDetail.User_id = UserInfo.getInstance().getUser().getUserId();
        requestPositionDetail.Jymm = UserInfo.getInstance().getUser().getPassword();
        requestPositionDetail.Yybdm = UserInfo.getInstance().getUser().getYybdm();
        requestPositionDetail.Yjxx = UserInfo.getInstance().getUser().getHardwareinfo();
        requestPositionDetail.Sjhm = UserInfo.getInstance().getUser().getMobile();
        // The job is built with loop(5), a 5000 ms interval and this fragment as its lifecycle
        // owner. Its callbacks only post messages and leave all view changes to handler.
        FinanceJobBuilder.create(FP_queryCreditStkPositionDetail.INSTANCE, "FP_queryCreditStkPositionDetail")
                .setRequestParam(requestPositionDetail)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseData = job.getResultData();
                        if (responseData != null) {
                            FP_queryCreditStkPositionDetail.Response response = FP_queryCreditStkPositionDetail.INSTANCE.getResponse(responseData);
                            TradeLog.logDebug(TAG, "onSuccess, responseData=" + responseData);
                            // Only the first entry of Data is used. An empty list, or a null first
                            // entry, is handled like a missing detail (message 2).
                            if (response != null && response.Data != null && response.Data.size() > 0) {
                                FP_queryCreditStkPositionDetail.Response.StkPositionDetailResponse stockData = response.Data.get(0);
                                if (stockData != null) {
                                    // A success whose result data is null posts nothing, so
                                    // neither the header nor the record list is refreshed.
                                    handler.sendMessage(handler.obtainMessage(1, 0, 0, stockData));
                                } else {
                                    handler.sendMessage(handler.obtainMessage(2));
                                }
                            } else {
                                handler.sendMessage(handler.obtainMessage(2));
                            }
                        }
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseData = job.getResultData();
                        if (responseData != null) {
                            FP_queryCreditStkPositionDetail.Response response = FP_queryCreditStkPositionDetail.INSTANCE.getResponse(responseData);
                            TradeLog.logDebug(TAG, "onFail, result=" + responseData.get(TradePackCodec.STATUS));
                            // A Status of -2 is passed to the base class businessTimeout before
                            // the normal failure path.
                            if (response != null && response.Status == -2) {
                                businessTimeout(response.Status, null);
                            }
                        }
                        // Failure always posts message 2, so the record list is still requested
                        // after the detail fails.
                        handler.sendMessage(handler.obtainMessage(2));
                    }
                })
                .loop(5).setInterval(5000L).addLifecycleFragment(this)
                .build().start();
    }

    /**
     * Fills the header from one detail object. Each empty field shows "--", and numbers are
     * rounded for display.
     */
    private void showPositionDetail(FP_queryCreditStkPositionDetail.Response.StkPositionDetailResponse respData) {
        if (respData == null) {
            return;
        }
        stockNameText.setText(respData.Zqmc);
        stockCodeText.setText(respData.Zqdm);
        // Prices are shown to 3 decimal places and the Yk amount to 2, both through
        // DecimalMath.roundScale.
        newPriceText.setText(TextUtils.isEmpty(respData.Zxjg) ? "--" : DecimalMath.roundScale(respData.Zxjg, 3));
        holdProfitText.setText(TextUtils.isEmpty(respData.Yk) ? "--" : DecimalMath.roundScale(respData.Yk, 2));
        // The Yk amount and its ratio share one color chosen by the sign of Yk: one skin color
        // above zero, another below, and a neutral one for zero.
        if (TradeUtils.isDecimal(respData.Yk)) {
            if (Double.valueOf(respData.Yk) > 0) {
                holdProfitText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_4));
                holdProfitRateText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_4));
            } else if (Double.valueOf(respData.Yk) < 0) {
                holdProfitText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_1));
                holdProfitRateText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_1));
            } else {
                holdProfitText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
                holdProfitRateText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
            }
        } else {
            // A Yk that is not a decimal number, empty included, also gets the neutral color.
            holdProfitText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
            holdProfitRateText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
        }
        holdProfitRateText.setText(TextUtils.isEmpty(respData.Ykbl) ? "--" : DecimalMath.formatPercent3(respData.Ykbl));
        holdDaysText.setText(TextUtils.isEmpty(respData.holdDays) ? "--" : respData.holdDays);
        stockPositionText.setText(TextUtils.isEmpty(respData.Cwbl) ? "--" : DecimalMath.formatPercent2(respData.Cwbl));
        // Without Cbjg the edit icon and the click listener are removed. This matters because the
        // same header views are reused each time a product is shown.
        if (TextUtils.isEmpty(respData.Cbjg)) {
            costPriceText.setText("--");
            costPriceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            costPriceText.setOnClickListener(null);
        } else {
            // Only a present cost price gets the edit icon and opens the cost editor.
            costPriceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_modify_cost_price, 0);
            costPriceText.setText(DecimalMath.roundScale(respData.Cbjg, 3));
            costPriceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The editor is seeded with the displayed, already rounded text rather than
                    // the raw Cbjg string.
                    showCostEditor(costPriceText.getText().toString().trim());
                }
            });
        }
    }

    private void showQuote() {
        // Requests one page of trade records for currentProduct. Every outcome comes back as
        // message 3 or 4.
        if (currentProduct == null) {
            return;
        }
        // With no network it returns without posting anything, so the footer keeps its previous
        // state.
        if (!NetworkUtil.isNetworkAvailableForUse(mActivity)) {
            return;
        }

        FP_queryCreditSingleStkTrdRecords.Request request2 = new FP_queryCreditSingleStkTrdRecords.Request();
        request2.Zqdm = currentProduct.zqdm;
        request2.Market = currentProduct.market;
        request2.CreditFundid = UserInfo.getInstance().getUser().getMainCreditAccount();
        // Filters records by the startDate kept from the last position detail.
        request2.Startdate = startDate;
        // Page size 20 must match the "records.size() < 20" end check in showRecords.
        request2.PAGE_SIZE = String.valueOf(20);
        // An empty key asks for the first page. After a full page it holds the Dwc of that page's
        // last record.
        request2.Dwc = lastRecordKey;
        request2.sessionId = UserInfo.getInstance().getUser().getSessionId();
        request2.User_id = UserInfo.getInstance().getUser().getUserId();
        request2.Jymm = UserInfo.getInstance().getUser().getPassword();
        request2.Yybdm = UserInfo.getInstance().getUser().getYybdm();
        request2.Yjxx = UserInfo.getInstance().getUser().getHardwareinfo();
        request2.Sjhm = UserInfo.getInstance().getUser().getMobile();
        FinanceJobBuilder.create(FP_queryCreditSingleStkTrdRecords.INSTANCE, "FP_queryCreditSingleStkTrdRecords")
                .setRequestParam(request2)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseData = job.getResultData();
                        if (responseData != null) {
                            FP_queryCreditSingleStkTrdRecords.Response response = FP_queryCreditSingleStkTrdRecords.INSTANCE.getResponse(responseData);
                            TradeLog.logDebug(TAG, "onSuccess, responseData=" + responseData);
                            // Data may be empty here; that still counts as a successful page and
                            // is posted as message 3.
                            if (response != null && response.Data != null) {
                                List<FP_queryCreditSingleStkTrdRecords.Response.CreditSingleStkTrdRecord> stockData = response.Data;
                                handler.sendMessage(handler.obtainMessage(3, 0, 0, stockData));
                            } else {
                                // A success whose response has no Data object is shown as a
                                // network error.
                                handler.sendMessage(handler.obtainMessage(4));
                            }
                        }
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseData = job.getResultData();
                        if (responseData != null) {
                            FP_queryCreditSingleStkTrdRecords.Response response = FP_queryCreditSingleStkTrdRecords.INSTANCE.getResponse(responseData);
                            TradeLog.logDebug(TAG, "onFail, result=" + responseData.get(TradePackCodec.STATUS));
                            // A Status of -2 goes to businessTimeout, and the footer still shows
                            // the error afterwards.
                            if (response != null && response.Status == -2) {
                                businessTimeout(response.Status, null);
                            }
                        }
                        // Every failure shows the network error footer. A success whose result
                        // data is null posts nothing.
                        handler.sendMessage(handler.obtainMessage(4));
                    }
                })
                .loop(5).setInterval(5000L).addLifecycleFragment(this)
                .build().start();
    }

    /**
     * Appends one record page and updates the paging state. A null list is ignored.
     */
    private void showRecords(List<FP_queryCreditSingleStkTrdRecords.Response.CreditSingleStkTrdRecord> records) {
        if (records != null) {
            boolean hasMore = false;
            // Cleared after each page so that the next load-more again needs two idle scrolls at
            // the bottom.
            hasScrolled = false;
            // An empty first page shows the empty-state view. An empty later page ends paging, for
            // example when the total is an exact multiple of 20: with 40 records the third request
            // returns nothing and noMoreData is set.
            if (records.size() == 0) {
                if (this.pageIndex == 1) {
                    buildNearStockManager();
                } else {
                    // An empty later page ends paging, and the footer shows the count of records
                    // already listed.
                    noMoreData = true;
                    loadArguments();
                }
            } else {
                if (this.pageIndex == 1) {
                    // A first page replaces whatever the adapter held before, such as leftovers
                    // from a previous product.
                    recordAdapter.clear();
                    tradeRecordList.setAdapter(recordAdapter);
                }
                recordAdapter.addRecords(records);
                // 不足一页说明已无更多记录
                if (records.size() < 20) {
                    noMoreData = true;
                } else {
                    this.pageIndex++;
                    // The last record's Dwc becomes the key for the next request.
                    lastRecordKey = records.get(records.size() - 1).Dwc;
                    tradeRecordList.setGetMoreEnabled(true);
                    hasMore = true;
                }
                // After the last page the footer switches to the summary message; otherwise
                // load-more stays enabled.
                if (!hasMore) {
                    loadArguments();
                } else {
                    tradeRecordList.setGetMoreEnabled(true);
                }
            }
        }
    }

    /**
     * Empty-state display: clears the list, switches to a different background color and puts an
     * empty-data image in the footer slot.
     */
    private void buildNearStockManager() {
        if (recordAdapter != null) {
            recordAdapter.clear();
        }
        tradeRecordList.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5));
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.include_trade_detail_empty_view, null, false);
        emptyImageView = (ImageView) emptyView.findViewById(R.id.iv_empty);
        emptyImageView.setImageResource(SkinManager.getSkinTheme().getId(R.drawable.ic_empty_hold_data));
        tradeRecordList.removeFooter();
        // The footer is removed first, so the empty view replaces it rather than being stacked
        // below it.
        tradeRecordList.addFooterView(emptyView);
        tradeRecordList.setAdapter(recordAdapter);
    }

    /**
     * Shows the final footer message with the current record count and turns off load-more.
     */
    protected void loadArguments() {
        if (tradeRecordList != null && recordAdapter != null) {
            tradeRecordList.setGetMoreEnabled(false);
            // The string resource is used as a format string, and the adapter count fills its
            // placeholder.
            String message = String.format(
                    mActivity.getResources().getString(R.string.trade_holding_detail_record_list_bottom),
                    recordAdapter.getCount());
            tradeRecordList.showNoMoreData(message);
        }
    }

    /**
     * 展示网络加载异常
     */
    private void showNetworkError() {
        // Only acts once both the list and the adapter exist. The message text reads "network
        // connection error... please retry".
        if (tradeRecordList != null && recordAdapter != null) {
            tradeRecordList.setGetMoreEnabled(false);
            String message = "网络连接异常...请重试";
            tradeRecordList.showNoMoreData(message);
        }
    }

    @Override
    protected void onModifyCostSuccess() {
        // After the cost price changes, everything is reloaded so the header shows the new values.
        showBuyMenu();
    }

    @Override
    protected void switchProduct(boolean doSwitch, boolean isNext) {
        if (productList == null) {
            return;
        }
        // Both arrows are made visible first; their enabled state is settled below.
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        boolean needRefresh = true;
        if (doSwitch) {
            // Search forward for the first supported product. Example: with 5 products and
            // currentIndex 2, if index 3 is unsupported and 4 is supported, currentIndex becomes 4
            // and the next arrow is then disabled because 4 >= size - 1.
            if (isNext) {
                // -1 means no supported product was found, so "tmp > currentIndex" fails and only
                // the next arrow is disabled, without any reload.
                int tmp = -1;
                for (int i = currentIndex + 1; i < productList.size(); i++) {
                    if (CreditProductUtil.isSupportedProduct(productList, i)) {
                        tmp = i;
                        break;
                    }
                }
                if (tmp > currentIndex) {
                    currentIndex = tmp;
                } else {
                    needRefresh = false;
                    nextButton.setEnabled(false);
                    nextButton.setClickable(false);
                    nextButton.setImageResource(R.drawable.ic_bill_right_disable);
                }
            } else {
                // Starting from currentIndex, "tmp < currentIndex" holds only if a supported
                // product was found before it.
                int tmp = currentIndex;
                for (int i = currentIndex - 1; i >= 0; i--) {
                    if (CreditProductUtil.isSupportedProduct(productList, i)) {
                        tmp = i;
                        break;
                    }
                }
                // When no earlier supported product exists, the view stays on the current product
                // and only the previous arrow is disabled.
                if (tmp < currentIndex) {
                    currentIndex = tmp;
                } else {
                    needRefresh = false;
                    prevButton.setEnabled(false);
                    prevButton.setClickable(false);
                    prevButton.setImageResource(R.drawable.ic_bill_left_disable);
                }
            }
        }
        if (needRefresh) {
            // Arrow states here depend only on the list bounds, not on whether neighbouring
            // products are supported.
            if (currentIndex >= productList.size() - 1) {
                nextButton.setEnabled(false);
                nextButton.setClickable(false);
                nextButton.setImageResource(R.drawable.ic_bill_right_disable);
            } else {
                nextButton.setEnabled(true);
                nextButton.setClickable(true);
                nextButton.setImageResource(R.drawable.ic_bill_right);
            }

            // The first entry, or any index at or below 0, disables the previous arrow.
            if (currentIndex <= 0) {
                prevButton.setEnabled(false);
                prevButton.setClickable(false);
                prevButton.setImageResource(R.drawable.ic_bill_left_disable);
            } else {
                prevButton.setEnabled(true);
                prevButton.setClickable(true);
                prevButton.setImageResource(R.drawable.ic_bill_left);
            }
            // currentProduct must be set before refreshDetail, which returns early while it is
            // null.
            currentProduct = productList.get(currentIndex);
            //刷新界面
            if (recordAdapter != null) {
                recordAdapter.clear();
            }
            tradeRecordList.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
            tradeRecordList.removeFooter();
            tradeRecordList.initFooterView();
            tradeRecordList.setAdapter(recordAdapter);
            tradeRecordList.refreshStart();
            // Loads the position detail, which in turn leads to the first record page.
            refreshDetail();
        }
    }

    private void showShareDialog() {
        // The chosen share type is passed to openBuyTab; type 2 hides the Yk amount in the image.
        Dialog shareDialog = new ShareDialog().createShareDialog(mActivity, new ShareDialog.ShareTypeListener() {
            @Override
            public void onSelect(int type) {
                openBuyTab(type);
            }
        });
        // The dialog is shown through DialogUtils.showDialogSafely rather than by calling show on
        // it directly.
        DialogUtils.showDialogSafely(mActivity, shareDialog);
    }

    // 分享持仓详情截图，type 为 2 时截图中隐藏持仓盈亏
    private void openBuyTab(int type) {
        // Keeps the displayed Yk text so it can be restored once the share dialog is open.
        final String originProfit = holdProfitText.getText().toString();
        if (type == 2) {
            // The masked value goes into the header view itself, so it appears in the captured
            // image.
            holdProfitText.setText("****");
        }

        // The capture runs 200 ms later on a new Handler instead of straight away, after the
        // masked text has been set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the first capture is kept in shareBitmap, while the dialog below is given a
                // fresh capture every time.
                if (shareBitmap == null) {
                    shareBitmap = captureScreenshot();
                }
                // The URL stays empty when no product is selected.
                String url = "";
                if (currentProduct != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("stockCode", currentProduct.zqdm);
                    params.put("market", StockDataBaseHelper.getBestMatchStockName(currentProduct.zqmc, currentProduct.zqdm));
                    // The QR link carries the stock code and, under the key "market", the name
                    // returned by StockDataBaseHelper.getBestMatchStockName.
                    url = ShareConfig.getQrShareUrlWithParams(818, 1, params);
                }
                // The dialog offers share types 1, 2, 3, 5, 6 and 12 and uses the captured bitmap
                // in place of a default image.
                new QRCodeShareDialogBuilder(mActivity)
                        .setShareTypes(new int[]{1, 2, 3, 5, 6, 12}).setBitmap(captureScreenshot())
                        .setSubtitle(StringResUtil.getString3(R.string.trade_hold_detail_share_arc_text))
                        .setTitle(StringResUtil.getString3(R.string.trade_hold_detail_share_content))
                        .setUseCustomBitmap(true).setUrl(url).setTheme(1)
                        .setShareClickListener(new DialogItemClickListener() {
                            @Override
                            public void onClick(int item) {
                                // Only items 1 and 2 send tracking events; the other items are not
                                // tracked.
                                switch (item) {
                                    case 1:
                                        Tracking.newEvent("zjcc.new.ccxq.fx.wx", (View) null).commit();
                                        break;
                                    case 2:
                                        Tracking.newEvent("zjcc.new.ccxq.fx.pyq", (View) null).commit();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                // Restores the unmasked text straight after show(), because the capture has
                // already been taken.
                holdProfitText.setText(originProfit);
            }
        }, 200);
    }

    /**
     * Stacks the title bar over the rendered list into one bitmap. The result is null when the
     * adapter does not exist yet.
     */
    private Bitmap captureScreenshot() {
        Bitmap bitmap = null;
        if (recordAdapter != null) {
            int topBarHeight = titleBar.getHeight();
            Bitmap contentBitmap = renderListToBitmap(tradeRecordList);
            // The width comes from the title bar, and the height is the title bar's height plus
            // the rendered list's height.
            bitmap = Bitmap.createBitmap(titleBar.getWidth(), topBarHeight +
                    contentBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // RGB_565 has no alpha channel, so the whole area is filled with the skin background
            // color first.
            paint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
            canvas.drawRect(0, 0, titleBar.getWidth(), topBarHeight + contentBitmap.getHeight(), paint);
            // The title bar is drawn at the top, then the canvas is moved down by its height so
            // the list image starts just below it.
            titleBar.draw(canvas);
            canvas.translate(0, titleBar.getHeight());
            canvas.drawBitmap(contentBitmap, 0, 0, new Paint());
        }
        return bitmap;
    }

    /**
     * Renders list positions, header included, into one tall bitmap, even rows that are off
     * screen. It works through the list's own adapter, so position 0 is the header view.
     */
    public Bitmap renderListToBitmap(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        // 获取 ListView 的实际高度（包括滚动部分）
        int totalHeight = 0;
        int count = listView.getCount();
        // Decides how many list positions to draw. With records present it keeps the header plus
        // at most 70 records and leaves out the last position.
        if (recordAdapter != null && recordAdapter.getCount() > 0) {
            // More than 70 records gives count 71, the header plus the first 70 records.
            if (recordAdapter.getCount() > 70) {
                count = 71; // 包含可见的头条数据，一共是70条
            } else {
                // Otherwise the last position is left out. With one header and one footer, 30
                // records give a count of 32, so 31 rows are drawn: the header and all 30 records.
                count--;
            }
        }
        List<View> views = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // Passing null as the convert view makes the adapter build a new row view each time,
            // so on-screen rows are not disturbed.
            View view = adapter.getView(i, null, listView);
            // Width is fixed to the list width and height is left unconstrained, so each row takes
            // its natural height; these heights add up to the bitmap height.
            view.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            views.add(view);
            totalHeight += view.getMeasuredHeight();
        }
        // 创建一个完整位图
        Bitmap bigBitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas bigCanvas = new Canvas(bigBitmap);
        // 设置背景色
        Paint paint = new Paint();
        // RGB_565 has no alpha, so the background is painted before any rows are drawn.
        paint.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
        bigCanvas.drawRect(0, 0, listView.getMeasuredWidth(), totalHeight, paint);
        // 逐个绘制所有列表项到位图
        for (View view : views) {
            // Each row is measured again with the same specs before it is drawn.
            view.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.draw(bigCanvas);
            // Moves the canvas down by the row's height so the next row is drawn directly beneath
            // it.
            bigCanvas.translate(0, view.getMeasuredHeight());
        }

        return bigBitmap;
    }


}
