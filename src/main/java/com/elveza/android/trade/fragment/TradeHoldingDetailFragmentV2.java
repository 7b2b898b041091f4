/*
 * Shows one holding, picked from a list passed in the arguments, as a header of detail fields
 * above a paged list of its trade records. Each resume checks that the same user is still signed
 * in and finishes the activity otherwise. If the user is unchanged, it reaches refreshData through
 * switchPosition. refreshData requests the position detail, and that job's reply, success or
 * failure, reaches messageHandler, which resets paging and requests the first page of trade
 * records; handleTradeRecords then appends pages of 20 using pageNum and pageCursor. The other
 * flows are editing the cost price (ModifyCostRequest, answered in completed), sharing a captured
 * image of the title bar and list, moving to the previous or next holding, and opening buy, sell
 * or quote pages.
 */
package com.elveza.android.trade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.HoldDetailRecordAdapter;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.finance.tcp.jobs.FinanceJobBuilder;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_querySingleStkTrdRecords;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_queryStkPositionDetail;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.ui.ShareDialog;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeHoldCostChangeTopView;
import com.elveza.android.trade.widget.TradeListView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.dialog.DialogItemClickListener;
import com.elveza.android.data.TypedDataMap;
import com.elveza.config.ShareConfig;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.position.ModifyCostRequest;
import com.elveza.service.trade.response.TradeResponse;
import com.elveza.service.trade.response.position.ResultResponse;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * Acts as the single click listener for the five bottom views (buy, sell, quote, previous, next)
 * and tells them apart by view id in onClick.
 */
public class TradeHoldingDetailFragmentV2 extends TradeBaseFragment implements View.OnClickListener {

    private EMTitleBar titleBar;
    private TradeListView tradeRecordList;

    private TextView stockNameView;
    private TextView stockCodeView;
    private TextView newPriceView;
    private TextView holdProfitView;
    private TextView holdProfitRateView;
    private TextView dayProfitView;
    private TextView dayProfitRateView;
    private TextView holdDaysView;
    private TextView stockPositionView;
    private TextView costPriceView;

    private TextView buyButton;
    private TextView sellButton;
    private TextView quoteButton;

    private ImageView switchPrevView;
    private ImageView switchNextView;

    /**
     * Snapshot of the user's key function taken in onCreate; onResume compares it with the current
     * value and finishes the activity if they differ.
     */
    private String keyFunc;

    private HoldDetailRecordAdapter recordAdapter;
    private ImageView emptyImageView;

    /**
     * Cached on the first share only and recycled in onDestroy; the share dialog itself is given a
     * fresh capture each time.
     */
    private Bitmap shareBitmap;

    /**
     * Holdings passed in the arguments; positionIndex points into it, and currentPosition is kept
     * equal to positionList.get(positionIndex) by loadArguments and switchPosition.
     */
    private List<Position> positionList;
    private Position currentPosition;
    private int positionIndex;

    /**
     * One-based page number sent as PAGE_NUM. It is reset to 1 when the detail reply arrives
     * (messages 1 and 2) and is raised only after a full page of 20 records.
     */
    private int pageNum = 1;
    /**
     * Taken from the position detail reply and sent as Startdate. A failed detail request (message
     * 2) keeps the previous value.
     */
    private String startDate;
    /**
     * Dwc of the last record of the previous full page, sent as Dwc for the next page; it is empty
     * for page 1.
     */
    private String pageCursor = "";
    /**
     * Set by the first idle scroll that shows the footer, so only a second such idle loads more.
     * It is cleared when a page is handled or the detail is requested again.
     */
    private boolean scrolled = false;
    /**
     * Set after an empty or short page so that scrolling no longer triggers loading; cleared by
     * requestPositionDetail.
     */
    private boolean noMoreData = false;
    /**
     * Holds the confirmed cost so that completed can show it once the server accepts the change.
     */
    private String newCost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadArguments();

        // Compared against the live value on every onResume.
        keyFunc = UserInfo.getInstance().getKeyFunc();
    }

    /**
     * Reads the holdings list and the starting index. The index must lie inside the list, because
     * it is passed straight to get; with no arguments or an empty list, currentPosition stays null
     * and the request methods return early.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (null != args) {
            positionList = (List<Position>) args.getSerializable("BUNDLE_KEY_POSITION_LIST");
            this.positionIndex = args.getInt("BUNDLE_KEY_POSITION", 0);
            if (null != positionList && positionList.size() > 0) {
                currentPosition = positionList.get(positionIndex);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null keyFunc skips the comparison, so only the user-available check applies then.
        if (!UserInfo.getInstance().isUserAvailable() || (keyFunc != null
            && !keyFunc.equals(UserInfo.getInstance().getKeyFunc()))) {
            mActivity.finish();
        } else {
            // Runs on every resume, so coming back from the buy, sell or quote pages reloads the
            // current holding and its records from page 1.
            switchPosition(false, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_holding_detail_v2;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar = mRootView.findViewById(R.id.layout_titlebar);
        titleBar.setTitleText(mActivity.getResources().getString(R.string.trade_holding_detail_entry_title))
            .showRightCtv()
            .setRightDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_stock_refresh))
            .setRightCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is passed to ViewClickUtil.preventRepeatedClick with 5000 ms
                    // before refreshData clears the list and starts the reload.
                    ViewClickUtil.preventRepeatedClick(titleBar.getRightCtv(), 5000);
                    refreshData();
                }
            })
            .setRightSecondaryDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_share_menu), 23, 23)
            .setRightSecondaryCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Above 70 records a toast is shown, yet the share dialog still opens;
                    // captureListBitmap stops after the header and 70 records.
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

        tradeRecordList = mRootView.findViewById(R.id.trade_record_list);

        buyButton = mRootView.findViewById(R.id.operation_buy);
        sellButton = mRootView.findViewById(R.id.operation_sell);
        quoteButton = mRootView.findViewById(R.id.operation_hq);
        switchPrevView = mRootView.findViewById(R.id.operation_switch_prev);
        switchNextView = mRootView.findViewById(R.id.operation_switch_next);

        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        quoteButton.setOnClickListener(this);
        switchPrevView.setOnClickListener(this);
        switchNextView.setOnClickListener(this);

        tradeRecordList.setDivider(null);
        // The footer starts in get-more mode; showNoMoreData and showNetworkError switch it off,
        // and handleTradeRecords turns it back on after a full page.
        tradeRecordList.setGetMoreEnabled(true);
        tradeRecordList.setClickGetMoreConfig("点击或上拉加载更多",
            getResources().getColor(R.color.general_gray2), 14);
        tradeRecordList.setOnRefreshListener(new TradeListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The footer's refresh callback requests the next page using the current pageNum
                // and pageCursor, so it continues paging instead of starting over.
                requestTradeRecords();
            }
        });
        tradeRecordList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // List positions count the header at 0, so with 20 records the records sit at 1 to
                // 20 and the footer at 21. A last visible position of 21, which is greater than
                // 20, means the footer is on screen.
                if (scrollState == SCROLL_STATE_IDLE &&
                    tradeRecordList.getLastVisiblePosition() > recordAdapter.getCount()) {
                    // The first idle stop at the footer only arms scrolled; a later idle stop
                    // there loads the next page, unless the last page has already been seen.
                    if (scrolled && !noMoreData) {
                        tradeRecordList.onGetMore();
                    }

                    scrolled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll event is passed on to tradeRecordList.onScroll, because this
                // listener is the one set on the list.
                tradeRecordList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        // The header is added before setAdapter below, which ListView needs on older platform
        // versions for header views to be wrapped into the adapter.
        initHeaderView();

        recordAdapter = new HoldDetailRecordAdapter(mActivity);
        tradeRecordList.setAdapter(recordAdapter);
    }

    /**
     * Clears the shown records and resets the footer, then loads the detail; the trade records
     * follow from messageHandler once the detail reply arrives.
     */
    private void refreshData() {
        if (recordAdapter != null) {
            recordAdapter.clearRecords();
        }

        tradeRecordList.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));

        tradeRecordList.removeFooter();
        tradeRecordList.initFooterView();
        // The adapter is set again after the footer is replaced, so that the list picks up the new
        // footer with the cleared adapter.
        tradeRecordList.setAdapter(recordAdapter);

        tradeRecordList.refreshStart();

        requestPositionDetail();
    }

    private void initHeaderView() {
        // Inflated with no parent, so its root layout params come from the list when it is added
        // as a header.
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.include_trade_hold_detail_head, null, false);

        stockNameView = headerView.findViewById(R.id.tv_stock_name);
        stockCodeView = headerView.findViewById(R.id.tv_stock_code);
        newPriceView = headerView.findViewById(R.id.tv_new_price);
        holdProfitView = headerView.findViewById(R.id.tv_hold_profit);
        holdProfitRateView = headerView.findViewById(R.id.tv_hold_profit_rate);
        dayProfitView = headerView.findViewById(R.id.tv_day_profit);
        dayProfitRateView = headerView.findViewById(R.id.tv_day_profit_rate);
        holdDaysView = headerView.findViewById(R.id.tv_hold_days);
        stockPositionView = headerView.findViewById(R.id.tv_stock_position);
        costPriceView = headerView.findViewById(R.id.tv_cost_price);

        tradeRecordList.addHeaderView(headerView);
    }

    private void showShareDialog() {
        Tracking.newEvent("zjcc.new.ccxq.fx", (View) null).send();
        ShareDialog shareDialog = new ShareDialog();
        Dialog dialog = shareDialog
            .createShareDialog(mActivity, new ShareDialog.ShareTypeListener() {
                @Override
                public void onSelect(int shareType) {
                    // Share type 2 is tracked on its own and also makes shareHolding mask the
                    // profit values in the captured image.
                    if (shareType == 2) {
                        Tracking.newEvent("zjcc.new.ccxq.fx.ycyk", (View) null).send();
                    }
                    shareHolding(shareType);
                }
            });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    /**
     * Saves the shown profit texts and, for type 2, replaces them with a mask. The 200 ms post
     * lets the masked text be drawn before the views are captured; the saved texts are put back
     * right after the dialog is shown.
     */
    private void shareHolding(final int shareType) {
        final String oldHoldProfit = holdProfitView.getText().toString();
        final String oldDayProfit = dayProfitView.getText().toString();
        if (shareType == 2) {
            holdProfitView.setText("****");
            dayProfitView.setText("****");
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // shareBitmap is filled only when it is still null and is not passed to the
                // builder, which gets its own captureShareBitmap result.
                if (shareBitmap == null) {
                    shareBitmap = captureShareBitmap();
                }
                // Stays empty when no holding is selected, so the QR code gets an empty URL.
                String currentUrl = "";
                if (currentPosition != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("stockCode", currentPosition.mZqdm);
                    // The market parameter is the full code that StockDataBaseHelper builds from
                    // mZqmc and mZqdm.
                    map.put("market", StockDataBaseHelper.getFullCode(currentPosition.mZqmc, currentPosition.mZqdm));
                    currentUrl = ShareConfig.getQrShareUrlWithParams(
                        818, 1, map);
                }
                new QRCodeShareDialogBuilder(mActivity).setShareTypes(new int[]{1, 2, 3, 5, 6, 12})
                    .setBitmap(captureShareBitmap())
                    .setSubtitle(StringResUtil.getString3(R.string.trade_hold_detail_share_arc_text))
                    .setTitle(StringResUtil.getString3(R.string.trade_hold_detail_share_content))
                    .setShowQrCode(true)
                    .setUrl(currentUrl)
                    .setTheme(1)
                    .setShareClickListener(new DialogItemClickListener() {
                        @Override
                        public void onClick(int type) {
                            // Only share types 1 and 2 send a tracking event; every other type is
                            // ignored here.
                            switch (type) {
                                case 1:
                                    Tracking.newEvent("zjcc.new.ccxq.fx.wx", (View) null).send();
                                    break;
                                case 2:
                                    Tracking.newEvent("zjcc.new.ccxq.fx.pyq", (View) null).send();
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .show();
                // 分享完还原
                holdProfitView.setText(oldHoldProfit);
                dayProfitView.setText(oldDayProfit);
            }
        }, 200L);
    }

    /**
     * Stacks the title bar above the rendered list. With a title bar 150 px high and a list bitmap
     * 2000 px high, the result is titleBar width by 2150 px. It returns null when recordAdapter is
     * null.
     */
    private Bitmap captureShareBitmap() {
        Bitmap bg = null;
        if (recordAdapter != null) {
            // 头部
            int titleHeight = titleBar.getHeight();
            // 详情列表
            Bitmap detailBitmap = captureListBitmap(tradeRecordList);
            int totalHeight = titleHeight + detailBitmap.getHeight();

            // RGB_565 has no alpha, so the whole area is filled with the skin background before
            // any view is drawn.
            bg = Bitmap.createBitmap(titleBar.getWidth(), totalHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bg);
            Paint paint = new Paint();
            paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
            canvas.drawRect(0, 0, titleBar.getWidth(), totalHeight, paint);

            // 绘制头部
            titleBar.draw(canvas);
            // Moves the origin below the title bar so the list bitmap is drawn directly under it.
            canvas.translate(0, titleBar.getHeight());
            // 绘制列表
            canvas.drawBitmap(detailBitmap, 0, 0, new Paint());
        }
        return bg;
    }

    /**
     * Renders rows from the list's own adapter, which includes the header and footer, one after
     * another into a single bitmap of list width. Each row comes from a fresh getView call with no
     * recycled view, so the on-screen rows are left untouched.
     */
    public Bitmap captureListBitmap(ListView lv) {
        // 获取listview实际高度
        ListAdapter adapter = lv.getAdapter();
        // getCount includes the header and the footer. With 20 records it is 22, and the rule
        // below gives 21 rows, the header plus the 20 records. With more than 70 records it is
        // capped at 71, the header plus 70 records. With no records the full count is kept.
        int itemsCount = lv.getCount();

        // 最多截限制条的长度
        if (recordAdapter != null && recordAdapter.getCount() > 0) {
            if (recordAdapter.getCount() > 70) {
                itemsCount = 71;
            } else {
                itemsCount = itemsCount - 1;
            }
        }

        int totalHeight = 0;
        View item;
        List<View> listItems = new ArrayList<>();
        for (int i = 0; i < itemsCount; i++) {
            item = adapter.getView(i, null, lv);
            // Width is fixed to the list width and height is left unspecified, so each row takes
            // its natural height; the heights add up to totalHeight.
            item.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
            listItems.add(item);
            totalHeight += item.getMeasuredHeight();
        }
        Bitmap bm = Bitmap.createBitmap(lv.getMeasuredWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        canvas.drawRect(0, 0, lv.getMeasuredWidth(), totalHeight, paint);
        for (View view : listItems) {
            // Each row is measured again before drawing, and after drawing the canvas moves down
            // by its height so the next row lands beneath it.
            view.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.draw(canvas);
            canvas.translate(0, view.getMeasuredHeight());
        }

        return bm;
    }

    /**
     * Needs a selected holding; otherwise it returns without changing the list. Without a network
     * it shows the error footer and sends nothing. The paging flags are cleared first so a scroll
     * during the reload cannot load more early.
     */
    private void requestPositionDetail() {
        if (currentPosition == null) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            showNetworkError();
            return;
        }

        scrolled = false;
        noMoreData = false;

        FP_queryStkPositionDetail.Request request = new FP_queryStkPositionDetail.Request();
        request.Zqdm = currentPosition.mZqdm;
        request.Market = currentPosition.mMarket;
        request.sessionId = UserInfo.getInstance().getUser().getSessionId();
        request.User_id = UserInfo.getInstance().getUser().getUserId();
        request.Jymm = UserInfo.getInstance().getUser().getPassword();
        request.Yybdm = UserInfo.getInstance().getUser().getYybdm();
        request.Yjxx = UserInfo.getInstance().getUser().getHardwareinfo();
        request.Sjhm = UserInfo.getInstance().getUser().getMobile();

        // Built with loop(5), a 5000 ms interval and this fragment as its lifecycle owner. Both
        // callbacks only post to messageHandler, so the view work happens in handleMessage.
        FinanceJobBuilder.create(FP_queryStkPositionDetail.INSTANCE, "FP_queryStkPositionDetail")
            .setRequestParam(request)
            .onSuccess(new JobCallback2() {
                @Override
                public void run(Job job) {
                    TypedDataMap responseData = job.getResponseData();
                    // A success with no response data posts nothing, so the trade records are not
                    // requested in that case.
                    if (responseData != null) {
                        FP_queryStkPositionDetail.Response response =
                            FP_queryStkPositionDetail.INSTANCE.getResponse(responseData);
                        TradeLog.logDebug(TAG, "onSuccess, responseData=" + responseData);
                        if (response != null && response.Data != null && response.Data.size() > 0) {
                            FP_queryStkPositionDetail.Response.StkPositionDetailResponse stkPositionDetail =
                                response.Data.get(0);

                            if (stkPositionDetail != null) {
                                // Message 1 carries only the first element of Data; further
                                // elements are ignored.
                                messageHandler.sendMessage(messageHandler.obtainMessage(
                                    1, 0, 0, stkPositionDetail));
                            } else {
                                messageHandler.sendMessage(messageHandler.obtainMessage(2));
                            }
                        } else {
                            messageHandler.sendMessage(messageHandler.obtainMessage(2));
                        }
                    }
                }
            })
            .onFail(new JobCallback2() {
                @Override
                public void run(Job job) {
                    TypedDataMap responseData = job.getResponseData();
                    if (responseData != null) {
                        FP_queryStkPositionDetail.Response response =
                            FP_queryStkPositionDetail.INSTANCE.getResponse(responseData);
                        TradeLog.logDebug(TAG, "onFail, result=" + responseData.get(TradePackCodec.STATUS));
                        if (response != null) {
                            // Status -2 is passed to businessTimeout, and message 2 is still
                            // posted afterwards, so the trade records are requested even after a
                            // failure.
                            if (response.Status == -2) {
                                businessTimeout(response.Status, null);
                            }
                        }
                    }

                    messageHandler.sendMessage(messageHandler.obtainMessage(2));
                }
            })
            .loop(5)
            .setInterval(5 * 1000L)
            .addLifecycleFragment(this)
            .build()
            .start();
    }

    /**
     * Fills the header from the detail reply and shows "--" for each empty field. The price and
     * cost are rounded to 3 decimals, the profits to 2, the profit rates use formatPercent3 and
     * the position ratio uses formatPercent2.
     */
    private void bindPositionDetail(FP_queryStkPositionDetail.Response.StkPositionDetailResponse positionDetail) {
        if (positionDetail == null) {
            return;
        }

        stockNameView.setText(positionDetail.Zqmc);
        stockCodeView.setText(positionDetail.Zqdm);
        newPriceView.setText(TextUtils.isEmpty(positionDetail.Zxjg) ? "--" :
            DecimalMath.roundScale(positionDetail.Zxjg, 3));

        bindValueText(holdProfitView, positionDetail.Ljyk);
        bindRateText(holdProfitRateView, positionDetail.Ykbl);
        // The colour is decided from the raw profit value, and the same colour is given to its
        // rate text.
        colorByProfit(holdProfitView, holdProfitRateView, positionDetail.Ljyk);
        bindValueText(dayProfitView, positionDetail.Dryk);
        bindRateText(dayProfitRateView, positionDetail.Drykbl);
        colorByProfit(dayProfitView, dayProfitRateView, positionDetail.Dryk);

        holdDaysView.setText(TextUtils.isEmpty(positionDetail.holdDays) ? "--" : positionDetail.holdDays);
        stockPositionView.setText(TextUtils.isEmpty(positionDetail.Cwbl) ? "--" :
            DecimalMath.formatPercent2(positionDetail.Cwbl));

        // The cost can be edited only when the reply has one: the edit icon and click listener are
        // added then, and removed when Cbjg is empty so a stale listener cannot remain.
        if (TextUtils.isEmpty(positionDetail.Cbjg)) {
            costPriceView.setText("--");
            costPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            costPriceView.setOnClickListener(null);
        } else {
            costPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_modify_cost_price, 0);
            costPriceView.setText(DecimalMath.roundScale(positionDetail.Cbjg, 3));
            costPriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is given the rounded text on screen, not the raw Cbjg value.
                    showCostChangeDialog(costPriceView.getText().toString().trim());
                }
            });
        }
    }

    private void bindValueText(TextView textView, String sourceValue) {
        if (null == textView) {
            return;
        }
        if (TextUtils.isEmpty(sourceValue)) {
            textView.setText("--");
        } else {
            // roundScale with 2 is applied to the raw string; an empty value never reaches it
            // because of the check above.
            textView.setText(DecimalMath.roundScale(sourceValue, 2));
        }
    }

    private void bindRateText(TextView textView, String sourceValue) {
        if (null == textView) {
            return;
        }
        if (TextUtils.isEmpty(sourceValue)) {
            textView.setText("--");
        } else {
            textView.setText(DecimalMath.formatPercent3(sourceValue));
        }
    }

    /**
     * Strips a percent sign and anything after it, then colours both views: skin colour 20 above
     * zero, 19_1 below zero, and 15_1 for zero, empty or non-numeric text. For example "-1.5%"
     * becomes -1.5 and takes the 19_1 colour.
     */
    private void colorByProfit(TextView holdProfitCTV, TextView holdProfitRateCTV, String profit) {
        // 设置颜色
        if (!TextUtils.isEmpty(profit)) {
            if (profit.contains("%")) {
                // 去掉百分号
                profit = profit.substring(0, profit.indexOf("%"));
            }

            if (TradeUtils.isNumber(profit)) {
                try {
                    if (Double.valueOf(profit) > 0) { // 盈利
                        holdProfitCTV.setTextColor(SkinManager.getInstance().getColor(R.color.em_kb_skin_color_20));
                        holdProfitRateCTV.setTextColor(
                            SkinManager.getInstance().getColor(R.color.em_kb_skin_color_20));
                    } else if (Double.valueOf(profit) < 0) { // 亏损
                        holdProfitCTV.setTextColor(SkinManager.getInstance().getColor(R.color.em_kb_skin_color_19_1));
                        holdProfitRateCTV.setTextColor(
                            SkinManager.getInstance().getColor(R.color.em_kb_skin_color_19_1));
                    } else { // 平
                        holdProfitCTV.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
                        holdProfitRateCTV.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holdProfitCTV.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
                holdProfitRateCTV.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
            }
        } else {
            holdProfitCTV.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
            holdProfitRateCTV.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        }
    }

    /**
     * Shows the cost editor as the top view of a custom keyboard. On confirm the keyboard is
     * hidden and the float is stored with String.valueOf, so 12.5f becomes "12.5" and is sent as
     * the new cost.
     */
    private void showCostChangeDialog(String originalCost) {
        TradeHoldCostChangeTopView view = new TradeHoldCostChangeTopView(mActivity,
            new TradeHoldCostChangeTopView.CostChangeListener() {
                @Override
                public void onCostConfirmed(float newCost) {
                    // 隐藏键盘
                    KeyboardManager.getInstance().hideKeyboard();

                    TradeHoldingDetailFragmentV2.this.newCost = String.valueOf(newCost);

                    requestCostChange(TradeHoldingDetailFragmentV2.this.newCost);
                }
            });
        view.setCurrCost(originalCost);
        // Keyboard type 52 is used with the editor's own text field as input; it does not take the
        // full screen and dims the rest by 0.6.
        KeyboardManager.getInstance().newBuilder().setKeyboardType(52).setEditText(view.getmCostChangeEnterEt())
            .setFullScreen(false)
            .setDimAmount(0.6f).setHandler(new Handler() {

            }).setTopView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)).show(mActivity);
    }

    /**
     * Sends the new cost for the current holding's mMarket, mGddm and mZqdm along with the user's
     * key. The progress dialog stays up until completed gets the matching reply; without a current
     * holding nothing is sent.
     */
    private void requestCostChange(String newCost) {
        if (currentPosition != null) {
            showProgressDialog(R.string.dlg_progress_loading);

            TradeRequest tradeRequest =
                new ModifyCostRequest(currentPosition.mMarket, currentPosition.mGddm, currentPosition.mZqdm,
                    UserInfo.getInstance().getUser().getKey(), newCost)
                    .build();
            sendRequest(new TradeRequestTask(tradeRequest, 0, null, true));
        }
    }

    /**
     * Only replies whose header message id is 279, the cost-change reply, are handled. The work
     * moves to the UI thread. On success the new cost is shown and everything is reloaded; a
     * failure shows its message unless it was a timeout, which shows nothing here.
     */
    @Override
    protected void completed(Processor processor) {
        super.completed(processor);

        if (processor instanceof TradeResponseParser) {
            final TradeResponseParser parser = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG, "{trade Response]" + parser.getHeader().getmPkgSize() + ">>>>>>>" +
                (int) parser.getHeader().getmMsgId());
            // 修改成本价的应答
            if (279 == parser.getHeader().getmMsgId()) {
                final TradeResponse result = new ResultResponse(parser);
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        if (result.isSuccess()) {
                            // Uses the newCost field stored at confirmation, rounded to 3 decimals
                            // like the value from the server.
                            costPriceView.setText(DecimalMath.roundScale(newCost, 3));
                            refreshData();
                        } else if (!result.isTimeout()) {
                            showToastDialog(result.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Requests one page of 20 for the current holding from startDate, continuing after pageCursor.
     * Unlike requestPositionDetail, a missing network returns without showing an error. The size
     * 20 must match the full-page check in handleTradeRecords.
     */
    private void requestTradeRecords() {
        if (currentPosition == null) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            return;
        }

        FP_querySingleStkTrdRecords.Request request = new FP_querySingleStkTrdRecords.Request();
        request.Zqdm = currentPosition.mZqdm;
        request.Market = currentPosition.mMarket;
        request.Startdate = startDate;
        request.PAGE_NUM = String.valueOf(pageNum);
        request.PAGE_SIZE = String.valueOf(20);
        request.Dwc = pageCursor;

        request.sessionId = UserInfo.getInstance().getUser().getSessionId();
        request.User_id = UserInfo.getInstance().getUser().getUserId();
        request.Jymm = UserInfo.getInstance().getUser().getPassword();
        request.Yybdm = UserInfo.getInstance().getUser().getYybdm();
        request.Yjxx = UserInfo.getInstance().getUser().getHardwareinfo();
        request.Sjhm = UserInfo.getInstance().getUser().getMobile();

        FinanceJobBuilder.create(FP_querySingleStkTrdRecords.INSTANCE, "FP_querySingleStkTrdRecords")
            .setRequestParam(request)
            .onSuccess(new JobCallback2() {
                @Override
                public void run(Job job) {
                    TypedDataMap responseData = job.getResponseData();
                    if (responseData != null) {
                        FP_querySingleStkTrdRecords.Response response =
                            FP_querySingleStkTrdRecords.INSTANCE.getResponse(responseData);
                        TradeLog.logDebug(TAG, "onSuccess, responseData=" + responseData);
                        // An empty Data list still counts as success and goes to message 3, where
                        // handleTradeRecords shows the empty view or the end of the list.
                        if (response != null && response.Data != null) {
                            List<FP_queryStkPositionDetail.Response.SingleStkTrdRecordResponse>
                                singleStkRecords = response.Data;
                            messageHandler.sendMessage(messageHandler.obtainMessage(
                                3, 0, 0, singleStkRecords));
                        } else {
                            messageHandler.sendMessage(messageHandler.obtainMessage(4));
                        }
                    }
                }
            })
            .onFail(new JobCallback2() {
                @Override
                public void run(Job job) {
                    TypedDataMap responseData = job.getResponseData();
                    if (responseData != null) {
                        FP_querySingleStkTrdRecords.Response response =
                            FP_querySingleStkTrdRecords.INSTANCE.getResponse(responseData);
                        TradeLog.logDebug(TAG, "onFail, result=" + responseData.get(TradePackCodec.STATUS));
                        if (response != null) {
                            if (response.Status == -2) {
                                businessTimeout(response.Status, null);
                            }
                        }
                    }

                    // Any failure, including status -2, ends in message 4, which shows the network
                    // error in the footer.
                    messageHandler.sendMessage(messageHandler.obtainMessage(4));
                }
            })
            .loop(5)
            .setInterval(5 * 1000L)
            .addLifecycleFragment(this)
            .build()
            .start();
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the fragment. The job callbacks only post here, which keeps view changes on that
     * thread. Messages 1 and 2 are detail success and failure; 3 and 4 are record success and
     * failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: // 持仓详情获取成功
                    // Both detail outcomes reset paging before loading, so a refresh or a switch
                    // of holding always starts again from page 1.
                    pageNum = 1;
                    pageCursor = "";// 获取数据成功时，重置数据
                    FP_queryStkPositionDetail.Response.StkPositionDetailResponse stkPositionDetail =
                        (FP_queryStkPositionDetail.Response.StkPositionDetailResponse) message.obj;
                    if (stkPositionDetail != null) {
                        startDate = stkPositionDetail.startDate;
                        bindPositionDetail(stkPositionDetail);
                    }

                    // Runs even when the message holds no detail, so the records list is always
                    // reloaded after a detail reply.
                    requestTradeRecords();
                    break;
                case 2: // 持仓详情获取失败
                    pageNum = 1;
                    pageCursor = "";
                    requestTradeRecords();
                    break;
                case 3: // 成交记录获取成功
                    List<FP_queryStkPositionDetail.Response.SingleStkTrdRecordResponse> singleStkTrdRecords = (List<FP_queryStkPositionDetail.Response.SingleStkTrdRecordResponse>) message.obj;
                    handleTradeRecords(singleStkTrdRecords);
                    break;
                case 4: // 成交记录获取失败
                    // Leaves the loaded records in place and replaces the footer text, disabling
                    // further loading until a refresh.
                    showNetworkError();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Example: page 1 returns 20 records, so pageNum becomes 2, pageCursor takes the 20th record's
     * Dwc and get-more stays on. Page 2 then returns 7, so noMoreData is set and the footer
     * reports 27 records. An empty page 1 shows the empty view; an empty later page just ends the
     * list.
     */
    private void handleTradeRecords(List<FP_queryStkPositionDetail.Response.SingleStkTrdRecordResponse> singleStkTrdRecords) {
        if (singleStkTrdRecords != null) {
            scrolled = false;
            if (singleStkTrdRecords.size() == 0) {
                if (pageNum == 1) {// 第一页就无数据
                    showEmptyView();
                } else {
                    noMoreData = true;

                    showNoMoreData();
                }
            } else {
                boolean flag = false;

                // Page 1 replaces whatever was shown before and sets the adapter again, so footer
                // changes from an earlier empty view are picked up.
                if (pageNum == 1) {
                    recordAdapter.clearRecords();
                    tradeRecordList.setAdapter(recordAdapter);
                }

                recordAdapter.addRecords(singleStkTrdRecords);

                // A page shorter than 20 is taken as the last one, so no further page is requested
                // even if the server has more.
                if (singleStkTrdRecords.size() < 20) {
                    noMoreData = true;
                } else {
                    pageNum++;
                    pageCursor = singleStkTrdRecords.get(singleStkTrdRecords.size() - 1).Dwc;

                    flag = true;

                    tradeRecordList.setGetMoreEnabled(true);
                }

                if (!flag) {
                    showNoMoreData();
                } else {
                    tradeRecordList.setGetMoreEnabled(true);
                }
            }
        }
    }

    /**
     * Replaces the footer with the empty view and switches to skin colour 5. The adapter is set
     * again so the list shows the new footer.
     */
    private void showEmptyView() {
        if (recordAdapter != null) {
            recordAdapter.clearRecords();
        }
        tradeRecordList.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));

        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.include_trade_detail_empty_view,
            null, false);

        emptyImageView = (ImageView) emptyView.findViewById(R.id.iv_empty);
        emptyImageView.setImageResource(SkinManager.getInstance().getId(R.drawable.ic_empty_hold_data));

        tradeRecordList.removeFooter();
        tradeRecordList.addFooterView(emptyView);
        tradeRecordList.setAdapter(recordAdapter);
    }

    protected void showNoMoreData() {
        if (tradeRecordList != null && recordAdapter != null) {
            tradeRecordList.setGetMoreEnabled(false);
            // The footer text is a format string filled with the number of records loaded so far.
            tradeRecordList.showNoMoreData(String.format(mActivity.getResources().getString(
                R.string.trade_holding_detail_record_list_bottom), recordAdapter.getCount()));
        }
    }

    private void showNetworkError() {
        if (tradeRecordList != null && recordAdapter != null) {
            tradeRecordList.setGetMoreEnabled(false);
            // Uses the no-more-data footer to show the error text and turns loading off, so the
            // user has to refresh to try again.
            tradeRecordList.showNoMoreData("网络连接异常...请重试");
        }
    }

    @Override
    public void onClick(View view) {
        // Decides only which tracking event name is sent; without a current holding it is false.
        boolean isHgtOrSgt = currentPosition != null && TradeRule.isHgtOrSgt(currentPosition.mZqdm);

        if (view.getId() == R.id.operation_switch_prev) { // 前
            switchPosition(true, false);
        } else if (view.getId() == R.id.operation_switch_next) { // 后
            switchPosition(true, true);
        } else if (view.getId() == R.id.operation_buy) { // 买
            openBuyPage();

            Tracking.newEvent(isHgtOrSgt ? "zjcc.ggt.xqmr" : "zjcc.zq.xqmr", view).send();
        } else if (view.getId() == R.id.operation_sell) { // 卖
            openSellPage();

            Tracking.newEvent(isHgtOrSgt ? "zjcc.ggt.xqmc" : "zjcc.zq.xqmc", view).send();
        } else if (view.getId() == R.id.operation_hq) { // 行情
            openQuotePage();

            Tracking.newEvent(isHgtOrSgt ? "zjcc.ggt.xqhq" : "zjcc.zq.xqhq", view).send();
        }
    }

    /**
     * With isClicked false, only the buttons are updated and the current holding is reloaded. A
     * click moves to the nearest entry in that direction that passes TradeUtils.isSpecialPosition, skipping
     * the others. With five entries, index 1, and entries 2 and 3 not available, next moves to 4.
     * If no such entry exists, that button is disabled and nothing is reloaded.
     */
    private void switchPosition(boolean isClicked, boolean isAdd) {
        // With no holdings both arrows keep their layout state and nothing is loaded.
        if (positionList == null || positionList.size() == 0) {
            return;
        }

        switchPrevView.setVisibility(View.VISIBLE);
        switchNextView.setVisibility(View.VISIBLE);

        if (isClicked) {
            boolean flag = true;

            if (isAdd) { // 加号
                // Stays -1 when no later entry passes the check, so the test below fails and the
                // next arrow is disabled.
                int index = -1;
                for (int i = positionIndex + 1; i < positionList.size(); i++) {
                    if (TradeUtils.isSpecialPosition(positionList, i)) {// 当前条目可用
                        index = i;

                        break;
                    }
                }

                if (index > positionIndex) {
                    positionIndex = index;
                } else {
                    switchNextView.setEnabled(false);
                    switchNextView.setClickable(false);
                    switchNextView.setImageResource(R.drawable.ic_bill_right_disable);

                    flag = false;
                }
            } else { // 减号
                // Starts at the current index, so an unchanged value means no earlier entry passed
                // the check.
                int index = positionIndex;
                for (int i = index - 1; i >= 0; i--) {
                    if (TradeUtils.isSpecialPosition(positionList, i)) { // 当前条目可用
                        index = i;

                        break;
                    }
                }

                if (index >= positionIndex) {
                    switchPrevView.setEnabled(false);
                    switchPrevView.setClickable(false);
                    switchPrevView.setImageResource(R.drawable.ic_bill_left_disable);

                    flag = false;
                } else {
                    positionIndex = index;
                }
            }

            // When no move happened, only the arrow in that direction was disabled and the current
            // holding is left as it is.
            if (!flag) {
                return;
            }
        }

        // After a move, the arrows are enabled by the list bounds alone, so the next arrow can be
        // enabled even when no later entry passes isSpecialPosition; clicking it then disables it.
        if (positionIndex >= positionList.size() - 1) {
            switchNextView.setEnabled(false);
            switchNextView.setClickable(false);
            switchNextView.setImageResource(R.drawable.ic_bill_right_disable);
        } else {
            switchNextView.setEnabled(true);
            switchNextView.setClickable(true);
            switchNextView.setImageResource(R.drawable.ic_bill_right);
        }

        if (positionIndex <= 0) {
            switchPrevView.setEnabled(false);
            switchPrevView.setClickable(false);
            switchPrevView.setImageResource(R.drawable.ic_bill_left_disable);
        } else {
            switchPrevView.setEnabled(true);
            switchPrevView.setClickable(true);
            switchPrevView.setImageResource(R.drawable.ic_bill_left);
        }

        // The holding is replaced only after the index is settled, and refreshData then clears the
        // list and reloads for the new holding.
        currentPosition = positionList.get(positionIndex);

        refreshData();
    }

    /**
     * For the market that TradeUtils.isXsbMarket matches, it opens a custom-scheme page with the
     * code, without checking that the URL can be handled. Otherwise it builds a quick-trade URL
     * whose market comes from the full code, or from TradeRule when no full code is found, and
     * opens it only if CustomURL.canHandle accepts it. tab_position 0 selects the buy tab.
     */
    private void openBuyPage() {
        if (currentPosition != null) {
            if (TradeUtils.isXsbMarket(currentPosition.mMarket)) {
                CustomURL.handle(String.format("dfcft://emrn?id=xsb&page=Option&code=%1$s", currentPosition.mZqdm));
            } else {
                String fullStockCode = StockDataBaseHelper.getFullCode(currentPosition.mZqmc, currentPosition.mZqdm);
                String dfcftMarket = "";

                if (!TextUtils.isEmpty(fullStockCode)) {
                    dfcftMarket = StockMarketUtil.getDfcftMarket(fullStockCode);
                } else {
                    dfcftMarket = TradeRule.getQuoteMarket(currentPosition.mZqdm);
                }

                Uri uri = Uri.parse("dfcft://quicktrade")
                    .buildUpon()
                    .appendQueryParameter("stock_code", currentPosition.mZqdm)
                    .appendQueryParameter("stock_name", currentPosition.mZqmc)
                    .appendQueryParameter("stock_market", dfcftMarket)
                    // 买入主页选中买入
                    .appendQueryParameter("tab_position", "0")
                    .build();
                if (CustomURL.canHandle(uri.toString())) {
                    CustomURL.handle(uri.toString());
                }
            }
        }
    }

    /**
     * Same path as openBuyPage, but the URL also carries MIDGATE_MARKET and MIDGATE_GDDM from the
     * holding, and tab_position 1 selects the sell tab. The isXsbMarket URL adds pageIndex=1.
     */
    private void openSellPage() {
        if (currentPosition != null) {
            if (TradeUtils.isXsbMarket(currentPosition.mMarket)) {
                CustomURL.handle(
                    String.format("dfcft://emrn?id=xsb&page=Option&pageIndex=1&code=%1$s", currentPosition.mZqdm));
            } else {
                String fullStockCode = StockDataBaseHelper.getFullCode(currentPosition.mZqmc, currentPosition.mZqdm);
                String dfcftMarket = "";

                if (!TextUtils.isEmpty(fullStockCode)) {
                    dfcftMarket = StockMarketUtil.getDfcftMarket(fullStockCode);
                } else {
                    dfcftMarket = TradeRule.getQuoteMarket(currentPosition.mZqdm);
                }

                Uri uri = Uri.parse("dfcft://quicktrade")
                    .buildUpon()
                    .appendQueryParameter("stock_code", currentPosition.mZqdm)
                    .appendQueryParameter("stock_name", currentPosition.mZqmc)
                    .appendQueryParameter("stock_market", dfcftMarket)
                    .appendQueryParameter("MIDGATE_MARKET", currentPosition.mMarket)
                    .appendQueryParameter("MIDGATE_GDDM", currentPosition.mGddm)
                    // 买入主页选中卖出
                    .appendQueryParameter("tab_position", "1")
                    .build();

                if (CustomURL.canHandle(uri.toString())) {
                    CustomURL.handle(uri.toString());
                }
            }
        }
    }

    /**
     * With a full code, it tries to open the quote page inside a browsable set built from the
     * holdings. If the code is not in that set, or the set cannot be built, it opens the single
     * quote. Without a full code, the quote code is TradeRule's market prefix followed by mZqdm.
     */
    private void openQuotePage() {
        if (currentPosition != null) {
            String fullStockCode = StockDataBaseHelper.getFullCode(currentPosition.mZqmc, currentPosition.mZqdm);
            if (!TextUtils.isEmpty(fullStockCode)) {
                TradeLog.logDebug(TAG, fullStockCode + ">>>>>>>>hqBtnClick>>>>>>>>");
                NearStockManager nearStockManager = buildNearStockManager();
                if (nearStockManager != null) {
                    int index = nearStockManager.getPosition(fullStockCode);
                    if (index >= 0) {
                        nearStockManager.setCurrentPosition(index);

                        // The result of getPreviousStock is unused; the stock passed on is
                        // whatever getNextStock returns after these two calls, starting from the
                        // position set just above.
                        nearStockManager.getPreviousStock();// 前一条股票
                        Stock nextStock = nearStockManager.getNextStock();// 后一条股票
                        openStockActivity(nearStockManager, nextStock);
                    } else {
                        TradeJumpUtils.openStockQuote(mActivity, fullStockCode,
                            currentPosition.mZqmc);
                    }
                } else {
                    TradeJumpUtils.openStockQuote(mActivity, fullStockCode,
                        currentPosition.mZqmc);
                }
            } else {
                String quoteCode = TradeRule.getQuoteMarket(currentPosition.mZqdm) + currentPosition.mZqdm;
                TradeJumpUtils.openStockQuote(mActivity, quoteCode, currentPosition.mZqmc);
            }
        }
    }

    /**
     * Starts the activity by class name with the stock and the manager as serializable extras. Any
     * exception while building or starting it is caught and ignored, so a failed start leaves the
     * user on this page.
     */
    protected void openStockActivity(NearStockManager nearStockManager, Stock stock) {
        try {
            Intent intent = new Intent();
            intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
            Bundle extras = new Bundle();
            extras.putSerializable("stock", stock);
            extras.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
            intent.putExtras(extras);

            mActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Uses at most the first 50 holdings and quotes and joins their codes, so three holdings A, B
     * and C give 'A','B','C'. One record is added per database match, keyed by the numeric code
     * prefix plus the code, in the order of the query result. It returns null when positionList is
     * null or anything throws.
     */
    private NearStockManager buildNearStockManager() {
        try {
            if (positionList != null) {
                StringBuilder codesBuilder = new StringBuilder();
                final int localTotalSize = positionList.size();
                for (int cursor = 0;
                    cursor < localTotalSize && cursor < 50; cursor++) {
                    codesBuilder.append("'");
                    codesBuilder.append(positionList.get(cursor).mZqdm);
                    codesBuilder.append("'");
                    // Adds a comma only between items: none after the last holding, and none after
                    // the 50th when there are more than 50.
                    if (cursor < localTotalSize - 1 && cursor < 50 -
                        1) {
                        codesBuilder.append(",");
                    }
                }

                NearStockManager nearStockManager = NearStockManager.newInstance();
                List<StockDataBaseHelper.StockRecord> stockRecordList =
                    StockDataBaseHelper.getInstance().queryStocks(codesBuilder.toString());

                for (StockDataBaseHelper.StockRecord stockRecord : stockRecordList) {
                    nearStockManager.add(StockDataBaseHelper.getStockNumericCode(stockRecord) +
                        stockRecord.code, stockRecord.name);
                }
                return nearStockManager;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The cached share image is freed once; the null check and the isRecycled check keep it
        // from being recycled twice.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }

        if (null != messageHandler) {
            // Drops pending job results so that no message reaches handleMessage and touches the
            // views after the fragment is destroyed.
            messageHandler.removeCallbacksAndMessages(null);
        }
    }
}
