/*
 * Draws an intraday net-value estimate chart for over-the-counter funds and keeps a price board
 * above it that shows either the latest sample or the sample under a long-press crosshair. On
 * activation, an OTC fund starts a looping minute request and a looping quote request. Each
 * refresh copies the shared day data into a NetValueLayer, draws it at layer index 1, updates the
 * board from the last row and may broadcast title data. Touch handling moves the crosshair at
 * layer index 4 while the longPressing flag is set, and a handler message clears it. The
 * estimateEnabled flag gates the chart, the crosshair and the board.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.bean.StockTitleData;
import com.elveza.android.stockdetail.fragment.chart.layer.MessageLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.NetValueLayer;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.OtcFundConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

public class OneDayOTCChartFragment extends AbsMinuteChartFragment implements NetValueLayer.FullButtonListener {
    private static final String TAG = "OneDayOTCChartFragment";

    /**
     * Static, so every instance shares it; onBindStock overwrites it from the orientation
     * parameter, and layout, insets and footer options read it.
     */
    public static boolean portraitMode = true;

    private View rootView;
    private CrosshairLayer priceBoardLayer;
    private RelativeLayout boardLayout;
    private TextView boardText;

    private int portraitBoardWidth = ScreenUtils.dpToPx(51);
    private int landscapeBoardWidth = ScreenUtils.dpToPx(53);
    private int boardOffset = ScreenUtils.dpToPx(12);
    /**
     * Last touch position, taken on down and move events, so that a long click can place the
     * crosshair where the finger rests.
     */
    private float touchX;
    private float touchY;
    /**
     * True from a long click until resetCrossHair runs; while set, moves redraw the crosshair and
     * live updates leave the board text alone.
     */
    private boolean longPressing = false;
    /**
     * Set only in onBindStock; the quote response can later turn it off but never on.
     */
    private boolean estimateEnabled;
    private View estimateNoticeView;
    private NetValueLayer fundLayer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_one_day_otc_chart, container, false);
        LinearLayout chartViewLayout = (LinearLayout) rootView.findViewById(R.id.chartview_ll);
        chartViewLayout.addView(chartView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setName("OneDayOTCChart");
        chartView.setDebugable(false);
        chartView.setOnSizeChangedListener(new ChartView.SizeChangedListener() {
            @Override
            public void onViewSized(int w, int h, int oldw, int oldh) {
                // Any size change redraws, because the plot rectangle used for crosshair geometry
                // depends on the view size.
                refresh();
            }
        });
        return rootView;
    }

    private void updateEstimateNotice() {
        // The notice is inflated only while the config flag is on and the user has not yet
        // acknowledged it; the null check keeps the stub from being inflated a second time.
        if (OtcFundConfig.isShowOtcValueEstimateMask.get() && !DealModeSettings.isOtcEstimateOpen()) {
            if (estimateNoticeView == null) {
                ViewStub stub = (ViewStub) rootView.findViewById(R.id.stub_otc_estimate_notice);
                estimateNoticeView = stub.inflate();
                estimateNoticeView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        estimateNoticeView.setVisibility(View.GONE);
                        // Recording the acknowledgement makes later checks take the else branch,
                        // which keeps the notice hidden.
                        DealModeSettings.markOtcEstimateOpen();
                    }
                });
            }
        } else if (estimateNoticeView != null) {
            estimateNoticeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        Logger3.e(TAG, "onReset");
        resetPriceBoard();
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        Logger3.e(TAG, "onBindStock " + "");
        this.stock = stock;
        // Portrait mode holds only when the parameter equals the portrait constant exactly, so a
        // missing parameter gives landscape.
        portraitMode = "CHART_ORIENTATION_PORTRAIT".equals(this.getParameter("KEY_CHART_ORIENTATION_TYPE"));
        // Starts as true only for a non-null stock that StockMarketUtil.isDaPan accepts;
        // requestRealtimeQuote may clear it later.
        this.estimateEnabled = this.stock != null && StockMarketUtil.isDaPan(this.stock.getStockCodeWithMarket(), this.stock.getStockType());
    }

    @Override
    protected void onActivate() {
        Logger3.e("OneDayOTCChartFragment", "onActivate isActive:" + isActive());
        // The layout is refreshed before super.onActivate, so the board views and touch listeners
        // exist before any data arrives.
        refreshLayout();
        super.onActivate();
        if (stock == null) {
            return;
        }

        // Only OTC funds start the minute and quote loops; for any other stock, refresh also
        // returns at once.
        if (stock.isOtcFund()) {
            loadFundInfo();
        }
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        // Hides the crosshair with no delay, so it does not stay on screen once the fragment is
        // inactive.
        scheduleHideCrossHair(0);
        Logger3.e("OneDayOTCChartFragment", "onInactivate isActive:" + isActive());
    }

    @Override
    protected void onModeChanged(ChartFragment.ChartMode oldMode, ChartFragment.ChartMode newMode) {
        super.onModeChanged(oldMode, newMode);
        refreshLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.e(TAG, "onDestroy");
    }

    @Override
    public void refresh() {
        // Non-OTC stocks never get a fund layer, so touch handling stays off for them, since it
        // returns early while fundLayer is null.
        if (stock == null || !stock.isOtcFund()) {
            return;
        }

        if (fundLayer == null) {
            fundLayer = new NetValueLayer();
            // Footer options are fixed when the layer is first built, so a later change of mode or
            // orientation does not update them; the separator shows only in portrait for
            // MAIN_CHART or COMPARE_CHART_NO1.
            boolean hasSeparator = portraitMode && (getMode() == ChartFragment.ChartMode.MAIN_CHART || getMode() == ChartMode.COMPARE_CHART_NO1);
            fundLayer.setFooterOptions(portraitMode, hasSeparator);
            fundLayer.setFullButtonListener(this);
        }

        if (oneDayData == null || oneDayData.dayRows.length <= 0) {
            return;
        }
        OneDayData dayData;
        // The data is copied while holding this fragment's monitor, and the layer gets the copy,
        // so drawing, the board and the broadcast all use one snapshot.
        synchronized (this) {
            dayData = oneDayData.deepCopy();
            fundLayer.setDayData(dayData);
        }
        drawFundLayer();
        updateAuxRange(dayData);
        sendFundTitleBroadcast(dayData);
    }

    private void refreshLayout() {
        if (rootView == null) {
            return;
        }

        // Each activation or mode change runs all three steps, so the listeners and the crosshair
        // layer are rebuilt with the current orientation.
        updateLayoutHeight();
        setupBoardAndTouch();
        updateEstimateNotice();
    }

    private void updateLayoutHeight() {
        if (rootView == null) {
            return;
        }
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // A fixed height of 338 dp is used only for the portrait main chart; every other case
        // fills the parent.
        if (portraitMode && getMode() == ChartFragment.ChartMode.MAIN_CHART) {
            params.height = ScreenUtils.dpToPx(338);
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        rootView.setLayoutParams(params);
        // The bottom gap shows in portrait for MAIN_CHART or COMPARE_CHART_NO2, a different mode
        // pair from the footer separator in refresh.
        boolean showGap = portraitMode && (getMode() == ChartFragment.ChartMode.MAIN_CHART || getMode() == ChartMode.COMPARE_CHART_NO2);
        rootView.findViewById(R.id.bottom_divider_gap).setVisibility(showGap ? View.VISIBLE : View.GONE);
    }

    private void setupBoardAndTouch() {
        if (rootView == null) {
            return;
        }
        boardLayout = (RelativeLayout) rootView.findViewById(R.id.board_rl);
        boardText = (TextView) rootView.findViewById(R.id.board_tv);
        priceBoardLayer = new CrosshairLayer();
        // The crosshair insets follow the orientation at the time of this call: 51 dp at the
        // bottom in portrait, 53 dp in landscape, and 12 dp on each side.
        priceBoardLayer.setBottomInset(portraitMode ? portraitBoardWidth : landscapeBoardWidth);
        priceBoardLayer.setHorizontalInset(boardOffset);

        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Keeps the parent from taking over the move events while the finger drags the
                // crosshair.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                // Uses the position stored by the last down or move event, because a long click
                // carries no coordinates.
                updateCrossHair(touchX, touchY);
                return false;
            }
        });

        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Before any fund data has built the layer, touches pass through untouched.
                if (fundLayer == null) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        if (longPressing) {
                            // A new touch while the crosshair is showing hides it at once, so a
                            // tap dismisses it.
                            scheduleHideCrossHair(0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        touchY = event.getY();
                        if (longPressing) {
                            updateCrossHair(touchX, touchY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (longPressing) {
                            // Lifting the finger keeps the crosshair for 3000 ms, then the handler
                            // clears it; a new down in that time hides it sooner.
                            scheduleHideCrossHair(3000);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the view's own handling, which is what fires
                // the long-click listener above.
                return false;
            }
        });
    }

    private void updateCrossHair(float x, float y) {
        try {
            if (fundLayer == null) {
                return;
            }

            // Needs at least two rows and estimates enabled; with one row the crosshair is never
            // drawn.
            if (oneDayData == null || oneDayData.dayRows.length <= 1 || !this.estimateEnabled) {
                return;
            }

            Rect rect = fundLayer.getPlotRect();
            if (rect == null || rect.isEmpty()) {
                return;
            }
            float rectTop = rect.top;
            float rectLeft = rect.left;
            float left = rectLeft;
            float y2 = Math.min(rect.bottom, Math.max(rectTop, y));
            // x2 starts as the right edge of the first sample slot, and x1 is the right edge of
            // the last filled slot, both measured against the full sampleCount.
            float x2 = rect.left + rect.width() * 1.0f / oneDayData.sampleCount;
            float x1 = rect.left + (oneDayData.dayRows.length * 1.f / oneDayData.sampleCount) * (rect.right - rect.left);
            int index;
            // Example: left 0, width 240, sampleCount 240 and 120 rows give x2 = 1 and x1 = 120. x
            // = 130 picks row 119 at x 120; x = 0.5 picks row 0 at x 1; x = 60 gives index 60 and
            // x2 = 61.
            if (x >= x1) {
                index = oneDayData.dayRows.length - 1;
                x2 = x1;
            } else if (x <= x2) {
                index = 0;
            } else {
                index = (int) ((x - left) / (x1 - left) * oneDayData.dayRows.length);
                x2 = left + (rect.width() * (index + 1.0f)) / oneDayData.sampleCount;
            }
            long[] data = oneDayData.dayRows[index];
            // The clamped touch y is used only when there is no fund layer; otherwise the point
            // snaps to the row's price via priceToY.
            float snappedY = getSnappedY(y2, data[1]);
            priceBoardLayer.setPointX(x2);
            priceBoardLayer.setPointY(snappedY);
            String time = DataFormatter.formatTime((int) data[0]);
            String priceText = formatPrice(data[1]);
            String pctText = formatPercent(data[2]);
            priceBoardLayer.setTopLabel(time);
            priceBoardLayer.setLeftLabel(priceText);
            priceBoardLayer.setRightLabel(pctText);
            // The crosshair goes at index 4, above the fund layer at 1, and resetCrossHair removes
            // it from there.
            chartView.drawLayer(4, new ChartView.Layer[]{priceBoardLayer});
            showPriceBoard(true, time, priceText, data[2]);
        } catch (Exception e) {
        }
    }

    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            resetCrossHair();
            super.handleMessage(msg);
        }
    };

    /**
     * Any pending hide is removed first, so only the latest delay counts; the message what value
     * is always 0.
     */
    public void scheduleHideCrossHair(long delayMillis) {
        if (delayHandler == null) {
            delayHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    resetCrossHair();
                    super.handleMessage(msg);
                }
            };
        }
        delayHandler.removeMessages(0);
        delayHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    private void resetCrossHair() {
        try {
            if (longPressing) {
                // The flag is cleared before updateAuxRange so that showPriceBoard takes its
                // non-crosshair path and restores the latest sample.
                longPressing = false;
                chartView.removeLayerFrom(4);
                updateAuxRange(oneDayData);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 基金信息
     */
    private void loadFundInfo() {
        // Assumes oneDayData is non-null; it resets the start-index and point-count hints before
        // the minute loop is started.
        oneDayData.useStartIndex = false;
        oneDayData.pointCountHint = 0;
        // The second compare chart tags its requests differently, so its jobs stay distinct from
        // those of other instances.
        if (this.getMode() == ChartMode.COMPARE_CHART_NO2) {
            requestOtcFundMinuteLoop("OneDayOTCChartFragment-COMPARE_CHART").start();
            requestRealtimeQuote(stock, "OneDayOTCChartFragment-COMPARE_CHART");
        } else {
            requestOtcFundMinuteLoop("OneDayOTCChartFragment").start();
            requestRealtimeQuote(stock, "OneDayOTCChartFragment");
        }
        refresh();
    }

    /**
     * 绘制基金净值
     */
    private void drawFundLayer() {
        if (chartView != null) {
            // With estimates off, all layers are cleared and a message is shown at index 1 in
            // place of the fund line, and the board is reset to dashes.
            if (this.estimateEnabled) {
                chartView.drawLayer(1, new ChartView.Layer[]{fundLayer});
            } else {
                chartView.removeAllLayer();
                showMessageAt(1, "本基金暂无净值估算");
                resetPriceBoard();
            }
        }
    }

    @Override
    protected void showMessage(String message) {
        Logger3.e(TAG, "drawMessageTextLayer FUND_LAYER_INDEX");
        MessageLayer messageLayer = new MessageLayer();
        messageLayer.setText(message);
        // Messages are drawn at layer index 1, the same index the fund layer uses.
        chartView.drawLayer(1, new ChartView.Layer[]{messageLayer});
    }

    private void showPriceBoard(final boolean crosstar, final String time, final String newPrice,
                                final long compareRate) {
        // Posted to the UI thread because callers include network callbacks.
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (boardLayout == null || boardText == null) {
                    return;
                }

                if (oneDayData == null) {
                    return;
                }

                if (estimateEnabled) {
                    boardLayout.setVisibility(View.VISIBLE);
                    if (crosstar) {
                        boardLayout.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_cross_board_bg));
                        boardText.setText(buildPriceBoardText(time, newPrice, compareRate));
                    } else {
                        // A live update during a long press is dropped, so the crosshair readout
                        // stays; when the press ends, resetCrossHair shows the latest values.
                        if (!longPressing) {
                            boardLayout.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
                            boardText.setText(buildPriceBoardText(time, newPrice, compareRate));
                        }
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the board's space in the layout.
                    boardLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void resetPriceBoard() {
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (boardLayout == null || boardText == null) {
                    return;
                }
                // Posted to the UI thread like showPriceBoard; it hides the board, restores the
                // default background and writes dashes in place of both values.
                boardLayout.setVisibility(View.INVISIBLE);
                boardLayout.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
                boardText.setText("估值:--" + "         " + "涨幅:--");
            }
        });
    }

    private SpannableStringBuilder buildPriceBoardText(String time, String newPrice, long compareRate) {
        String baseStr = "";
        // Any emptyText in the data is put in front of the time.
        if (oneDayData != null && !TextUtils.isEmpty(oneDayData.emptyText)) {
            baseStr = oneDayData.emptyText;
        }

        // A missing time or price falls back to the dashed placeholder, with no colour.
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(newPrice)) {
            return new SpannableStringBuilder("估值:--         涨幅:--");
        } else {
            int color = PriceBoardData.getColorByCompareAlt("" + compareRate, "0");
            SpannableStringBuilder text = new SpannableStringBuilder();
            text.append(baseStr).append(" ").append(time).append("     估值:");
            // Offsets are taken right after each label, so the spans cover just the values; for
            // example, if the text before the price is 15 characters and the price is "1.2345",
            // the price span is 15 to 21.
            int priceStartIndex = text.length();
            text.append(newPrice).append("     涨幅:");
            int rateStartIndex = text.length();
            String rateText = formatPercent(compareRate);
            text.append(rateText);
            // Text appended later does not take on the colour.
            text.setSpan(new ForegroundColorSpan(color), priceStartIndex, priceStartIndex + newPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(color), rateStartIndex, rateStartIndex + rateText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return text;
        }
    }

    private void updateAuxRange(OneDayData data) {
        // Does nothing until setupBoardAndTouch has found the board views.
        if (boardLayout == null || boardText == null) {
            return;
        }
        if (data != null && data.dayRows != null && data.dayRows.length > 0) {
            // Each row holds the time at 0, the price at 1 and the change rate at 2; the last row
            // feeds the board.
            long[] lastData = data.dayRows[data.dayRows.length - 1];
            showPriceBoard(false, DataFormatter.formatTime((int) lastData[0]), formatPrice(lastData[1]), lastData[2]);
        }
    }

    private float getSnappedY(float y, long price) {
        if (fundLayer == null) {
            return y;
        }
        return priceToY(price);
    }

    private float priceToY(long price) {
        float allRange = oneDayData.maxVolume - oneDayData.minVolume;
        Rect rect = fundLayer.getPlotRect();
        float height = rect.height();
        // Maps the price linearly from minVolume at the bottom of the plot to maxVolume at the
        // top; for example, min 1000, max 1200, top 10, height 200 and price 1100 give 110.
        return rect.top + height * (1.0f - (price - oneDayData.minVolume) * 1.0f / allRange);
    }

    public String formatPrice(long data) {
        // Uses the day data's pricePrecision and sessionLength, so oneDayData must be non-null.
        return DataFormatter.formatOuterPrice(data, oneDayData.pricePrecision, oneDayData.sessionLength,
                false);
    }

    public String formatPercent(long data) {
        // The value is formatted by DataFormatter.format at 2, then a percent sign is added.
        return DataFormatter.format(data, 2) + "%";
    }

    @Override
    public void onFullButtonClick() {
        TypedDataMap data = new TypedDataMap();
        TypedDataMap callbackData = new TypedDataMap();
        // An empty map under the shared full-screen key asks the listener to switch to full
        // screen.
        callbackData.put(OneDayChartFragment.fullScreenKey, data);
        dispatchData(callbackData);
        TrackingUtil.trackStockEvent("fx.fshp.hp", stock);
    }

    private void sendFundTitleBroadcast(OneDayData oneDayData) {
        try {
            // Only the second compare chart broadcasts, and never for money funds.
            if (stock.isOtcMoneyFund() || this.getMode() != ChartMode.COMPARE_CHART_NO2) {
                return;
            }
            int endPos = oneDayData.dayRows.length - 1;
            if (endPos < 0) {
                return;
            }
            Intent intent = new Intent("action_fund_title_data");
            StockTitleData stockTitleData = new StockTitleData();
            stockTitleData.closePrice = oneDayData.preClosePrice;
            stockTitleData.decLen = oneDayData.pricePrecision;
            stockTitleData.showDecLen = oneDayData.sessionLength;
            // The title uses the same last row as the board, plus the previous close and precision
            // values.
            stockTitleData.newPrice = oneDayData.dayRows[endPos][1];
            stockTitleData.deltaRate = oneDayData.dayRows[endPos][2];
            intent.putExtra("extra_data", stockTitleData);
            LocalBroadcastUtil.sendBroadcast(getContext(), intent);
        } catch (Exception e) {
        }
    }

    /**
     * 判断当前是否为估值基金
     */
    private void requestRealtimeQuote(final Stock stock, String tag) {
        if (stock != null) {
            TypedDataMap reqData = new TypedDataMap();
            reqData.put(DepthQuoteProtocol.pushType, PushType.REQUEST);
            reqData.put(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
            reqData.put(DepthQuoteProtocol.fieldIdList, new SocketField[]{
                    DepthQuoteProtocol.preClosePrice,
                    DepthQuoteProtocol.priceScale,
                    DepthQuoteProtocol.displayDecimal,
                    DepthQuoteProtocol.lastPrice,
                    DepthQuoteProtocol.otcIssueStatus
            });
            SocketRequestBuilder.create(new DepthQuoteProtocol(), tag + "-P5512").withRequest(reqData).prepare()
                    .bindTo(this).withLoop(LoopJob.DEFAULT_LOOP)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap returnData = job.getResponse();
                            // Responses for another stock code are ignored, which guards against a
                            // reply that arrives after the stock has changed.
                            if (returnData != null && OneDayOTCChartFragment.this.stock != null
                                    && OneDayOTCChartFragment.this.stock.getStockCodeWithMarket().equals(returnData.get(DepthQuoteProtocol.codeField))) {
                                // A missing status counts as 3, and any other value turns
                                // estimates off for good; refresh then redraws with the new flag.
                                estimateEnabled = estimateEnabled && returnData.get(DepthQuoteProtocol.fieldValues).getOrDefault(DepthQuoteProtocol.otcIssueStatus, (short) 3) == 3;
                                refresh();
                            }
                        }
                    }).build()
                    .start();
        }
    }

    @Override
    protected void showNoNetValue() {
        if (chartView != null) {
            chartView.removeAllLayer();
            // The text depends on estimateEnabled: a retry prompt when estimates are enabled,
            // otherwise the same no-estimate text that drawFundLayer shows.
            showMessageAt(1, estimateEnabled ? "网络不佳，下拉重试" : "本基金暂无净值估算");
            resetPriceBoard();
        }
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        // Fresh data clears the board first; the next refresh fills it from the last row.
        resetPriceBoard();
    }
}
