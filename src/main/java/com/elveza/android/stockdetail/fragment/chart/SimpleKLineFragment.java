/*
 * Draws a compact candlestick chart for one bound stock, with moving-average and volume-average
 * series from a fixed period table, plus a movable cross line with price and time labels. Each
 * activation sends socket requests for the current-cycle rows and, on a first page, for history
 * rows; each response is parsed into rows of 12 longs. Only after both kinds have been marked
 * received does the code merge them, build bars and averages in klineData, and redraw through
 * refresh. Touch callbacks and onDrawn place the cross line in layer slot 7, and a handler message
 * running onShow removes it. The call order is onBindStock for stock and parameters, onActivate to
 * configure and request, and onReset to cancel stored jobs and clear state.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.activity.MarketEditActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.frame.attribute.PackageAttributes;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5096.StockKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019;
import com.elveza.android.sdk.net.socket.protocol.p6030.KlineRequest;
import com.elveza.android.sdk.net.socket.protocol.p6060.HistoryKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.sdk.net.socket.request.SocketRequest;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.indicator.KLineBar;
import com.elveza.android.stockdetail.fragment.chart.layer.MessageLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.PostingMarkerRenderer;
import com.elveza.android.util.ChartDataManager;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.events.EventPoster;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 简版 K线图，不显示指标切换，固定为MA指标
 */
public class SimpleKLineFragment extends ChartFragment implements ChartTouchListener, KLineLayer.DrawListener {
    /**
     * Pixel bands excluded from the plot; showCrossLine clamps the cross-line y to stay at least
     * TOP_PADDING from the top and BOTTOM_PADDING from the bottom.
     */
    public static final int BOTTOM_PADDING = ScreenUtils.dpToPx(20.0F);
    /**
     * Also passed to the cross-line layer as its plot top; a touch-down inside this top band does
     * not move an active cross line.
     */
    public static final int TOP_PADDING = ScreenUtils.dpToPx(22.0F);
    /**
     * Built once per fragment from the application context, so it outlives view recreation;
     * onCreateView detaches it from any earlier parent before adding it again.
     */
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    /**
     * Bars that fit across the chart width; it divides the width in getBarWidth, becomes pageEnd
     * in resetViewport, and with 30 added (capped at 1000) sets the request count. onBindStock
     * overwrites it from a parameter.
     */
    private int visibleCount = 60;

    /**
     * Last touch point; touchY is clamped to zero or more because showCrossLine reads a negative y
     * as "use the selected bar's close". While following, a size change sets touchX to the
     * horizontal centre.
     */
    private float touchX, touchY;

    /**
     * These three job references are what onReset cancels.
     */
    private Job dayKlineJob;
    private Job quoteJob;
    private Job klineLoopJob;
    /**
     * Appended to every request tag so separate instances built with different REQS_TAG_SUFFIX
     * parameters send differently tagged requests.
     */
    private String reqTagSuffix = "";
    /**
     * Static, so every instance shares one config object; getKLineConfig loads it again if it is
     * null.
     */
    private static KLineConfigData config = KLineConfigHolder.instance.get();
    /**
     * Added to or subtracted from x in the bar-width, index and position arithmetic; nothing in
     * this class assigns it a value other than 0.
     */
    private int leftOffset = 0;
    /**
     * Reloaded from config by refreshFuquan on each activation and sent as the adjustment type in
     * every kline request.
     */
    private $FuquanType fuquanType = $FuquanType.QIAN_FUQUAN;
    /**
     * Replaced with the static MA_PERIODS and MA_VISIBLE arrays by applyMaConfig; the length of
     * maPeriods sets the number of moving-average columns per row.
     */
    public int[] maPeriods = {5, 10, 20, 30, 60, 120, 250, 90};
    public boolean[] maVisible = {true, true, true, false, false, false, false, false};
    /**
     * Holds the merged rows (history), paging (pageStart, pageEnd, zoom), the selected bar and the
     * computed series. onReset sets it to null, and onActivate or setKlineData create it again.
     */
    private ChartConfig klineData = new ChartConfig(12);
    private $KlineCycleType cycleType = $KlineCycleType.DAY;
    /**
     * Picks the branch for the non-windows-server history request and which field set
     * parseKlineResponse reads.
     */
    private boolean fuquanSupported = false;
    private String stockCode = "SH600000";
    private int marketType = 2;
    /**
     * Price display scale, taken from the quote response or from the P5531 response; it becomes
     * klineData.scale.
     */
    private short decimalPlaces = 2;
    /**
     * Price precision reported by the history response; it is passed to the merge and stored as
     * klineData.precision.
     */
    private short priceDecimal = 4;
    /**
     * Volume precision reported by the current-cycle response; it is passed to the merge alongside
     * the current-cycle rows.
     */
    private short volumeDecimal = 4;
    private Stock stock;
    /**
     * Rows of 12 longs: time, open, high, low, close, volume, amount, turnover rate, a -1
     * placeholder, position value, settlement and after-hours volume.
     */
    private long[][] todayKline;
    private long[][] historyKline;
    /**
     * Row total reported by the history response; setKlineData copies it into klineData.count.
     */
    private int totalCount;
    private long historyStartTime;
    private long historyEndTime;
    /**
     * Sticky flags set through markResponseReceived; a merge runs only when both are true.
     */
    private boolean todayReturned = false;
    private boolean historyReturned = false;
    /**
     * Created lazily by updateKlineLayer and reused afterwards; hit testing, the cross-line price
     * and getCurrentValue all read it.
     */
    KLineLayer klineLayer;
    /**
     * Set in onBindStock from StockMarketUtil.isSupportedType and copied into klineData.loading on
     * every refresh.
     */
    public boolean isWaihui = false;
    private View rootView;
    // 为 true 时十字线在绘制完成后自动显示在 touchX 处
    private boolean crossLineFollowing = true;
    /**
     * Set by a long press or by onDrawn; while true, touch-down below the top band and
     * single-finger moves reposition the line. onShow removes the layer but leaves this flag true.
     */
    private boolean crossLineActive = false;
    /**
     * One title layer reused for every cross-line display; showCrossLine sets its position, texts
     * and click listener each time before drawing it in slot 7.
     */
    TitleLayer crossLineLayer = new TitleLayer();

    /**
     * Given to the trade dialog; when that dialog reports new data, the chart is redrawn and a
     * zero-delay message is queued, whose onShow hides the cross line unless keep_cross_line is
     * set.
     */
    private ChartDataManager.DataRefreshCallback refreshCallback = new ChartDataManager.DataRefreshCallback() {
        @Override
        public void onDataRefresh(PostingMarkerRenderer.PostingMarker marker) {
            refresh();
            postRefreshDelayed(0L);
        }
    };

    private boolean longPressing = false;
    /**
     * True between a second pointer going down and a pointer going up or a cancel; a long press
     * that fires in this state does not activate the cross line.
     */
    private boolean multiTouching = false;
    /**
     * Set when a touch-down lands on the kline layer; until up or cancel, single-finger moves do
     * not drag the cross line.
     */
    private boolean touchedOnIndicator = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration here is paired with the unregister call in onDestroy.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on every onActivate and replaces both listeners on the shared chartView. Every onTouch
     * path returns false, so the view still gets its own touch handling, which is what detects the
     * long press behind the long-click listener.
     */
    private void setupTouchListeners() {
        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only turns the cross line on; it is ignored during a multi-touch
                // gesture.
                if (!longPressing && !multiTouching) {
                    // Stops the parent from intercepting the rest of this gesture, so later moves
                    // reach this view and can drag the line.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    crossLineActive = true;
                    showCrossLine(touchX, touchY);
                }

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The masked action separates ACTION_POINTER_DOWN and ACTION_POINTER_UP from the
                // pointer index bits.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger3.e("SimpleKLineFragment", "ACTION_DOWN");
                        longPressing = false;
                        touchX = event.getX();
                        touchY = Math.max(0, event.getY());
                        // A touch on the cross-line title returns before the indicator test and
                        // before any repositioning.
                        if (hitTestCrossLayer(touchX, touchY)) {
                            return false;
                        }
                        // A touch on the kline layer queues an immediate onShow, which hides the
                        // cross line unless keep_cross_line is set, and blocks dragging for the
                        // rest of this gesture.
                        if (hitTest(event.getX(), event.getY())) {
                            postRefreshDelayed(0);
                            touchedOnIndicator = true;
                            break;
                        }

                        // Once the cross line is active, a touch below the top band jumps it to
                        // the touch point and redraws the chart. onDrawn does not then recentre
                        // it, because the earlier successful showCrossLine cleared
                        // crossLineFollowing.
                        if (crossLineActive && event.getY() > TOP_PADDING) {
                            ChartDataManager.getInstance().reset();
                            showCrossLine(touchX, touchY);
                            refresh();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() == 1) {
                            // With keep_cross_line set, every single-finger move also claims the
                            // gesture from the parent.
                            if (getParameter("keep_cross_line", Boolean.valueOf(false)).booleanValue()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            }

                            touchX = event.getX();
                            touchY = Math.max(0, event.getY());
                            if (hitTestCrossLayer(touchX, touchY)) {
                                return false;
                            }
                            // The line follows the finger only when it is active and the gesture
                            // did not start on the indicator area.
                            if (!touchedOnIndicator && crossLineActive) {
                                showCrossLine(touchX, touchY);
                            }
                            break;
                        } else if (event.getPointerCount() == 2) {
                            postRefreshDelayed(0);
                            break;
                        }
                        // 三个及以上触点时按抬起处理
                    case MotionEvent.ACTION_UP:
                        // Lifting resets the long-press and indicator flags but leaves
                        // crossLineActive set, so the line stays where it was dropped.
                        Logger3.e("SimpleKLineFragment", "ACTION_UP");
                        longPressing = false;
                        touchedOnIndicator = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Logger3.e("SimpleKLineFragment", "ACTION_CANCEL");
                        // A cancel also ends multi-touch, because no ACTION_POINTER_UP may follow
                        // it.
                        multiTouching = false;
                        touchedOnIndicator = false;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        multiTouching = true;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        multiTouching = false;
                        break;
                    default:
                        Logger3.e("SimpleKLineFragment", "action default");
                }
                return false;
            }
        });


    }

    /**
     * Maps a touch x to a bar index, snaps x to that bar's centre, picks y, fills in the labels
     * and draws the title layer in slot 7. Example: width 600, leftOffset 0, visibleCount 60 gives
     * a bar width of 10, so touchX 237 maps to index 23.
     */
    private void showCrossLine(float touchX, float touchY) {

        // Drops any queued hide message first, so a pending onShow cannot remove the line drawn
        // here.
        crossLineHandler.removeMessages(0);
        if (touchX < 0 || touchX >= chartView.getWidth()) {
            return;
        }

        // indexToX must run before the formatters below, because it writes
        // klineData.selectedIndex, which formatCrossPrice and formatCrossTime then read.
        int idx = (int) ((touchX - leftOffset) / getBarWidth());
        float x = indexToX(idx);
        float y;
        String text;
        // A y of zero or more is clamped into the plot band and labelled with the price at that
        // height. A negative y snaps to the selected bar's close point and labels its close price.
        if (touchY >= 0) {
            y = Math.min(Math.max(touchY, TOP_PADDING), chartView.getHeight() - BOTTOM_PADDING - 1);
            text = formatCrossPrice(y);
        } else {
            y = getCurrentValue();
            text = formatCrossPrice(-1);
        }

        // -1 from indexToX or getCurrentValue means no data, no layer or no selection, so nothing
        // is drawn.
        if (x < 0 || y < 0) {
            return;
        }

        // Following stops after the first successful placement, so later onDrawn calls no longer
        // snap the line back to touchX.
        crossLineFollowing = false;

        crossLineLayer.setPointX(x);
        crossLineLayer.setPointY(y);
        crossLineLayer.setTopText(formatCrossTime());
        crossLineLayer.setPlotTop(TOP_PADDING);
        crossLineLayer.setTitle("添加文字说明");
        crossLineLayer.setListener(new TitleLayer.TitleClickListener() {
            @Override
            public void onTitleClick() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (getActivity() instanceof MarketEditActivity) {
                        ((MarketEditActivity) getActivity()).showTradeDialog(crossLineLayer.initGestureDetector(), crossLineLayer.getPointY(), refreshCallback);
                    }
                }
            }
        });

        // The label goes on the side away from the line: with width 600, x at 200 or less puts the
        // text on the right, and larger x puts it on the left.
        int width = chartView.getWidth();
        crossLineLayer.setRightPadding(0);
        if (x <= width / 3) {
            crossLineLayer.setLeftText("");
            crossLineLayer.setRightText(text);
        } else {
            crossLineLayer.setLeftText(text);
            crossLineLayer.setRightText("");
        }
        chartView.drawLayer(7, new ChartView.Layer[]{crossLineLayer});
    }

    /**
     * Each message it handles runs onShow. The no-argument Handler binds to the looper of the
     * thread that constructs the fragment.
     */
    Handler crossLineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onShow();
            super.handleMessage(msg);
        }
    };

    public void postRefreshDelayed(long delayMillis) {
        // Removing first keeps at most one pending message with what 0, so a burst of calls leads
        // to a single onShow.
        crossLineHandler.removeMessages(0);
        crossLineHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    @Override
    public void onShow() {
        // Removes the cross-line layer and clears the selection unless keep_cross_line asks to
        // keep it; crossLineActive is left set.
        boolean keepCrossLine = getParameter("keep_cross_line", Boolean.valueOf(false)).booleanValue();
        if(crossLineActive && !keepCrossLine) {
            chartView.removeLayer(new int[]{7});
            if(this.klineData!=null) {
                this.klineData.selectedIndex = -1;
            }
        }
    }

    /**
     * Returns "" when data, the layer or the code is missing, or when selectedIndex plus pageStart
     * falls outside the rows. Otherwise it formats column 4 (close) for a negative y, or
     * klineLayer.xToTime(y) otherwise, using precision and scale. Symbols that
     * StockMarketUtil.isWaihui accepts use the waihui formatter.
     */
    private String formatCrossPrice(float y) {
        if (klineData == null || klineLayer == null) {
            return "";
        }
        long[][] data = getKlineArray();
        int idx = klineData.selectedIndex;
        int offset = klineData.pageStart;
        if (data == null || idx + offset > data.length - 1 || idx + offset < 0 || TextUtils.isEmpty(stockCode)) {
            return "";
        }
        if (StockMarketUtil.isWaihui(klineData.symbol)) {
            return DataFormatter.formatWithDecimalForWaihui(y < 0 ? data[idx + offset][4] : klineLayer.xToTime(y), klineData.precision, klineData.scale);
        } else {
            return DataFormatter.formatWithDecimal(y < 0 ? data[idx + offset][4] : klineLayer.xToTime(y), klineData.precision, klineData.scale);
        }
    }

    /**
     * Builds the time label from column 0 of the selected absolute row. A value that is not 8
     * digits goes through parseIntToTimeWithYear with the first four characters cut off.
     */
    private String formatCrossTime() {
        if (klineData == null) {
            return "";
        }
        long[][] data = getKlineArray();
        int idx = klineData.selectedIndex;
        int offset = klineData.pageStart;

        if (data == null || idx + offset > data.length - 1 || idx + offset < 0){
            return "";
        }

        String rawDateTime = String.valueOf(data[idx + offset][0]);

        if (rawDateTime.length() != 8) {
            rawDateTime = DataFormatter.parseIntToTimeWithYear((int) data[idx + offset][0]).substring(4);
        }

        if (rawDateTime.length() == 8) {
            // Cycles strictly between TICK and DAY get a space and a colon inserted into the
            // 8-character value: "06151030" becomes "0615 10:30".
            if (cycleType.toValue() > $KlineCycleType.TICK.toValue() && cycleType.toValue() < $KlineCycleType.DAY.toValue()) {
                rawDateTime = rawDateTime.substring(0, 4) + " " + rawDateTime.substring(4,6) + ":" + rawDateTime.substring(6,8);
            }
        }

        return rawDateTime;
    }

    /**
     * Stores and returns a page-relative selection. pageStart is max(0, rows - visibleCount), and
     * the index is capped at the last visible bar. With 90 rows and 60 visible, pageStart is 30
     * and an index of 75 becomes 59; with 40 rows, pageStart is 0 and the cap is 39.
     */
    private float indexToX(int idx) {
        long[][] data = getKlineArray();
        if (data == null || data.length == 0) {
            return -1;
        }

        int totalCount = data.length;
        int pageStart = Math.max(0, totalCount - visibleCount);
        idx = Math.min(idx, data.length);
        if (idx < 0) {
            return -1;
        }
        klineData.selectedIndex = idx >= totalCount - pageStart ? totalCount - pageStart - 1 : idx;
        if (klineData.selectedIndex > -1) {
            // Centre of the bar at that index, using zoom, which resetViewport set to the bar
            // width: index 23 with zoom 10 gives 230 + 5 - 1 = 234.
            final float x = klineData.selectedIndex * klineData.zoom + klineData.zoom / 2 - 1;
            return x < 0 ? leftOffset : x + leftOffset;
        }
        return -1;
    }

    /**
     * Reads the selected bar's close-price y from the layer's closeYs array. It returns -1 when
     * nothing is selected or the index is beyond that array.
     */
    private float getCurrentValue() {
        if (klineData == null || klineLayer == null) {
            return -1;
        }
        int selectedIndex = klineData.selectedIndex;
        if (selectedIndex <= -1) {
            return -1;
        }

        float[] closeYs = klineLayer.getCloseYs();
        if (closeYs == null || selectedIndex >= closeYs.length) {
            return -1;
        }
        return closeYs[selectedIndex];
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_klinechart, container, false);

        LinearLayout chartParent = (LinearLayout) rootView.findViewById(R.id.chartview_ll);
        // addView would refuse a view that still has a parent, and chartView is reused across view
        // recreations.
        if (chartView.getParent() != null) {
            ((ViewGroup) chartView.getParent()).removeView(chartView);
        }
        // -1 for both dimensions is MATCH_PARENT.
        chartParent.addView(chartView, -1, -1);

        chartView.setName("SimpleKLine");
        chartView.setDebugable(false);
        chartView.setOnSizeChangedListener(new ChartView.SizeChangedListener() {
            @Override
            public void onViewSized(int w, int h, int oldw, int oldh) {
                 // While the line is still in following mode, it is re-seeded at the new centre;
                 // the refresh then ends in onDrawn, which shows it there.
                 if (crossLineFollowing) {
                     touchX = chartView.getWidth() / 2f - 1;
                 }

                 refresh();
             }
         });

        return rootView;
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        Logger3.e("SimpleKLineFragment", "onBindStock ");
        this.stock = stock;
        stockCode = this.stock.getStockCodeWithMarket();
        marketType = this.stock.getStockType();
        isWaihui = StockMarketUtil.isSupportedType(stockCode, marketType);
        reqTagSuffix = getParameter("REQS_TAG_SUFFIX", "");
        cycleType = toCycleType(getParameter("KEY_K_LINE_TYPE", 0), getParameter("KEY_K_LINE_MINUTE_NUMBER", 0));
        fuquanSupported = isFuquanSupported(this.stock, cycleType);
        visibleCount = getParameter("KEY_K_LINE_VISIBLE_NUMBER", 60);
    }

    @Override
    protected void onReset() {
        Logger3.e("SimpleKLineFragment", "onReset");
        if (chartView != null) {
            chartView.removeAllLayer();
            drawLoadingText("正在加载...");
        }
        klineData = null;
        resetKlineState();
        // Later requests start again from position 0, which selects request type 2 for history.
        requestPosition = 0;
        historyStartTime = 0;
        historyEndTime = 0;

        if (quoteJob != null) {
            quoteJob.cancel();
        }

        if (dayKlineJob != null) {
            dayKlineJob.cancel();
        }

        if (klineLoopJob != null) {
            klineLoopJob.cancel();
        }

        // The next drawn chart places the cross line automatically again.
        crossLineFollowing = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.e("SimpleKLineFragment", "onDestroy");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        Logger3.e("SimpleKLineFragment", "onInactivate isActive:" + isActive());
    }

    @Override
    protected void onActivate() {
        Logger3.e("SimpleKLineFragment", "onActivate isActive:" + isActive());
        setupTouchListeners();
        if (klineData == null) {
            klineData = new ChartConfig(12);
        }

        refreshFuquan();
        applyMaConfig(cycleType);

        if (markResponseReceived(false, false)) {
            refresh();
        }

        // Always requests as a first page, so history is fetched as well.
        requestKlineData(true, requestPosition, getRequestCount());
    }

    /**
     * Turns the type and minute parameters into a cycle: 0, 1, 2, 4 and 5 map to DAY, WEEK, MONTH,
     * SEASON and YEAR. Type 3 needs minutes of 1, 5, 15, 30, 60 or 120 (15 gives MIN15); any other
     * minute count or type falls back to DAY.
     */
    private $KlineCycleType toCycleType(int type, int minutes) {
        $KlineCycleType cycle;

        switch (type) {
            case 0:
                cycle = $KlineCycleType.DAY;
                break;
            case 1:
                cycle = $KlineCycleType.WEEK;
                break;
            case 2:
                cycle = $KlineCycleType.MONTH;
                break;
            case 3:
                if (minutes <= 0) {
                    cycle = $KlineCycleType.DAY;
                    break;
                }
                switch (minutes) {
                    case 1:
                        cycle = $KlineCycleType.MIN1;
                        break;
                    case 5:
                        cycle = $KlineCycleType.MIN5;
                        break;
                    case 15:
                        cycle = $KlineCycleType.MIN15;
                        break;
                    case 30:
                        cycle = $KlineCycleType.MIN30;
                        break;
                    case 60:
                        cycle = $KlineCycleType.MIN60;
                        break;
                    case 120:
                        cycle = $KlineCycleType.MIN120;
                        break;
                    default:
                        cycle = $KlineCycleType.DAY;
                        break;
                }
                break;
            case 4:
                cycle = $KlineCycleType.SEASON;
                break;
            case 5:
                cycle = $KlineCycleType.YEAR;
                break;
            default:
                cycle = $KlineCycleType.DAY;
        }

        return cycle;
    }

    @Override
    public void refresh() {
        if (klineData == null || klineData.history == null) {
            if (markResponseReceived(false, false)) {
                drawLoadingText("");
            }
            return;
        }

        // Skips drawing while the bars built in computeIndicators do not match the history rows
        // one for one.
        if (klineData.items != null && klineData.items.length != klineData.history.length) {
            return;
        }

        resetViewport();
        computeHighLow();
        klineData.loading = isWaihui;
        updateKlineLayer();
    }

    /**
     * Creates the layer once, gives it a fresh copy of klineData and draws it in slot 1, the slot
     * drawLoadingText also uses, so the chart replaces the loading message.
     */
    private void updateKlineLayer() {
        if (klineLayer == null) {
            klineLayer = new KLineLayer(this);
        }

        // Only DAY, WEEK and MONTH set a layer id; other cycles keep whatever id the layer already
        // had.
        if (cycleType == $KlineCycleType.DAY) {
            klineLayer.setLayerId(1);
        }else if(cycleType == $KlineCycleType.WEEK){
            klineLayer.setLayerId(2);
        }else if(cycleType == $KlineCycleType.MONTH) {
            klineLayer.setLayerId(3);
        }

        if (klineData != null) {
            try {
                klineLayer.setData(klineData.copy());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        klineLayer.setChartListener((ChartTouchListener) this);
        klineLayer.setDrawListener((KLineLayer.DrawListener) this);
        chartView.drawLayer(1, new ChartView.Layer[]{klineLayer});
    }

    @Override
    public void onDrawn() {
        if (crossLineFollowing && touchX > 0) {
            crossLineActive = true;
            showCrossLine(touchX, -1);
        }
    }

    private void drawLoadingText(String text) {
        MessageLayer messageLayer = new MessageLayer();
        messageLayer.setText(text);
        chartView.drawLayer(1, new ChartView.Layer[]{messageLayer});
    }

    /**
     * Assigns the static arrays whatever cycle is passed, so the instance fields refer to the same
     * array objects as MA_PERIODS and MA_VISIBLE.
     */
    private void applyMaConfig($KlineCycleType cycleType) {
        maPeriods = MA_PERIODS;
        maVisible = MA_VISIBLE;
    }

    private void refreshFuquan() {
        this.fuquanType = config.getFuquan();
        // Intraday cycles (below DAY) cannot keep HOU_FUQUAN from config; it is replaced with
        // QIAN_FUQUAN.
        if (this.cycleType.toValue() < $KlineCycleType.DAY.toValue() && this.fuquanType == $FuquanType.HOU_FUQUAN) {
            this.fuquanType = $FuquanType.QIAN_FUQUAN;
        }
    }

    /**
     * Eight periods; computeIndicators uses this static table directly for the volume averages,
     * and the matching MA_VISIBLE entries show only the first three.
     */
    public static final int[] MA_PERIODS = {5, 10, 20, 30, 60, 120, 250, 90};
    public static final boolean[] MA_VISIBLE = {true, true, true, false, false, false, false, false};

    /**
     * Sent as the history position; 0 picks request type 2 and any other value picks type 5 with
     * the position.
     */
    private int requestPosition = 0;
    private int defaultFlag = 1;

    /**
     * Two request paths. Windows-server stocks use P5531 for current rows plus P6019 for history;
     * other stocks use a P5056 quote for decimals, P5096 for current rows, and P6060 or P6030 for
     * history depending on fuquanSupported. Each response callback feeds the shared merge gate in
     * markResponseReceived.
     */
    private void requestKlineData(boolean isFirstPage, final int position, final int count) {
        if (stock == null) {
            return;
        }

        if (stock.isToWindowsServer()) {

            // Any cycle whose value is above DAY's is requested as DAY rows here.
            $KlineCycleType tempCycleType = cycleType.toValue() > $KlineCycleType.DAY.toValue() ?  $KlineCycleType.DAY : cycleType;
            TypedDataMap params = new TypedDataMap();
            params.put2(KlineProtocol5531.CODE, stock.getStockCodeWithMarket());
            params.put2(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
            params.put2(KlineProtocol5531.CYCLE, $KlineCycleType.fromSynonym(KlineCycleType.class, tempCycleType));
            params.put2(KlineProtocol5531.FUQUAN, $FuquanType.fromSynonym(FuquanType.class, fuquanType));
            params.put2(KlineProtocol5531.REQUEST_FIELDS, new SocketField[]{
                            KlineProtocol5531.TIME,
                            KlineProtocol5531.OPEN,
                            KlineProtocol5531.HIGH,
                            KlineProtocol5531.LOW,
                            KlineProtocol5531.CLOSE,
                            KlineProtocol5531.VOLUME,
                            KlineProtocol5531.AMOUNT,
                            KlineProtocol5531.POSITION_VALUE,
                            KlineProtocol5531.SETTLEMENT,
                            KlineProtocol5531.AFTER_HOURS_VOLUME,
                            KlineProtocol5531.TURNOVER_RATE
                    }
            );
            params.put2(KlineProtocol5531.POSITION, Integer.valueOf(0));
            params.put2(KlineProtocol5531.START_TIME, Long.valueOf(0L));

            Logger3.e("SimpleKLineFragment", "$code：" + stock.getStockCodeWithMarket());
            Logger3.e("SimpleKLineFragment", "$cycle：" + tempCycleType);
            Logger3.e("SimpleKLineFragment", "当日数据位置$position：0");
            Logger3.e("SimpleKLineFragment", "$fuquan：" + fuquanType);

            // bindTo(this) ties the job to this fragment; the tag carries the suffix so requests
            // from instances with different suffixes are tagged apart.
            SocketRequestBuilder todayBuilder = SocketRequestBuilder.create(new KlineProtocol5531(), "SimpleKLineFragment_P5531" + reqTagSuffix)
                    .params(params)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap dataMap = job.getResponse();

                            if (dataMap != null) {
                                // Both decimals come back as bytes and are widened to short.
                                volumeDecimal = (short) dataMap.get(KlineProtocol5531.VOLUME_DECIMAL).byteValue();
                                decimalPlaces = (short) dataMap.get(KlineProtocol5531.DECIMAL).byteValue();

                                // Intraday cycles pass the cached todayKline so new rows merge
                                // into it; day-or-longer current rows replace it.
                                todayKline = parseSimpleKlineResponse(dataMap.get(KlineProtocol5531.ROWS).toArray(new TypedDataMap[0]),
                                        false,
                                        cycleType.toValue() < $KlineCycleType.DAY.toValue(),
                                        todayKline);

                                Logger3.e("SimpleKLineFragment", "当日 isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);

                                // Whichever response finishes first only sets its own flag. For
                                // example, if today arrives first the call returns false; when
                                // history lands, both flags are true and the merge and redraw run
                                // from the history callback.
                                if (markResponseReceived(true, false)) {
                                    setKlineData(KLineDataUtil.mergeKDataScaled(historyKline,
                                                    priceDecimal,
                                                    todayKline,
                                                    volumeDecimal,
                                                    cycleType)
                                                      );
                                    refresh();
                                }
                            }
                        }
                    })
                    .onFail(new JobCallback2() {
                        @Override
                        public void run(Job job) {

                            Logger3.e("SimpleKLineFragment", "当日 onFail isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);

                            // A failure callback still counts as received when the package
                            // attributes say OK, so the merge then proceeds with whatever rows are
                            // cached.
                            if (isJobResponseOk(job)) {
                                if (markResponseReceived(true, false)) {
                                    setKlineData(KLineDataUtil.mergeKDataScaled(historyKline, priceDecimal, todayKline, volumeDecimal, cycleType));
                                    refresh();
                                }
                            }
                        }
                    })
                    .bindTo(this);

            LoopJob.Life timeManagerLife = KLineConfigData.getTimeManagerLife(stock.getStockCodeWithMarket(), stock.getStockType());
            // When isHKStock is true and hasHsPermission is false, the current-row request repeats
            // at DEFAULT_LOOP; otherwise it is prepared once under the same life without a loop.
            if (KLineConfigData.isHKStock(stock.getStockCodeWithMarket()) && !PermissionManager.hasHsPermission()) {
                klineLoopJob = todayBuilder.life(timeManagerLife).loop(LoopJob.DEFAULT_LOOP).build();
            } else {
                klineLoopJob = todayBuilder.life(timeManagerLife).prepare().build();
            }
            klineLoopJob.start();

            if (isFirstPage) {
                // Only historyReturned is cleared, so the next merge waits for this history
                // response while a current-row flag already set stays set.
                historyReturned = false;
                // 历史K线 P6019
                TypedDataMap reqParams = new TypedDataMap();
                reqParams.put2(KlineProtocol6019.MARKET, Short.valueOf((short) StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
                reqParams.put2(KlineProtocol6019.CODE, stock.getCode());
                reqParams.put2(KlineProtocol6019.CYCLE, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.class, cycleType));
                reqParams.put2(KlineProtocol6019.FUQUAN, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType.class, fuquanType));
                reqParams.put2(KlineProtocol6019.REQUEST_COUNT, Long.valueOf(count));
                reqParams.put2(KlineProtocol6019.FROM_TIME, Long.valueOf(0L));

                Logger3.e("SimpleKLineFragment", "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
                Logger3.e("SimpleKLineFragment", "$code：" + stock.getCode());
                Logger3.e("SimpleKLineFragment", "$cycle：" + cycleType);
                Logger3.e("SimpleKLineFragment", "$fuquan：" + fuquanType + "  " + reqParams.get(KlineProtocol6019.FUQUAN));
                Logger3.e("SimpleKLineFragment", "请求根数$requestCount：" + count);
                Logger3.e("SimpleKLineFragment", "历史数据位置his_position：" + position);

                // The position and request type go together: 0 uses type 2 with position 0, and
                // any other position uses type 5 with that position.
                if (position != 0) {
                    Logger3.e("SimpleKLineFragment", "$requestType：5");
                    reqParams.put2(KlineProtocol6019.REQUEST_TYPE, Byte.valueOf((byte) 5));
                    reqParams.put2(KlineProtocol6019.POSITION, Long.valueOf(position));
                } else {
                    Logger3.e("SimpleKLineFragment", "$requestType：2");
                    reqParams.put2(KlineProtocol6019.REQUEST_TYPE, Byte.valueOf((byte) 2));
                    reqParams.put2(KlineProtocol6019.POSITION, Long.valueOf(0L));
                }

                // The position is part of the tag, so history requests for different positions
                // carry different tags.
                SocketRequestBuilder historyBuilder = SocketRequestBuilder.create(new KlineProtocol6019(), "SimpleKLineFragment_P6019" + reqTagSuffix + "_" + position)
                        .params(reqParams)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap dataMap = job.getResponse();

                                if (dataMap != null) {
                                    totalCount = dataMap.get(KlineProtocol6019.TOTAL_COUNT).intValue();

                                    priceDecimal = (short) dataMap.get(KlineProtocol6019.PRICE_DECIMAL).byteValue();
                                    historyStartTime = dataMap.get(KlineProtocol6019.START_TIME).intValue();
                                    historyEndTime = dataMap.get(KlineProtocol6019.END_TIME).longValue();

                                    // The intraday test here uses the cycle value echoed in the
                                    // response rather than the local cycleType.
                                    historyKline = parseSimpleKlineResponse(dataMap.get(KlineProtocol6019.ROWS),
                                            true,
                                            dataMap.get(KlineProtocol6019.CYCLE).toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue(),
                                            historyKline);

                                    Logger3.e("SimpleKLineFragment", "历史hasKlineMoveRequested: isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);

                                    if (markResponseReceived(false, true)) {
                                        setKlineData(KLineDataUtil.mergeKDataScaled(historyKline,
                                                        priceDecimal,
                                                        todayKline,
                                                        volumeDecimal,
                                                        cycleType)
                                        );

                                        refresh();
                                    }
                                }
                            }
                        })
                        .onFail(new JobCallback2() {
                            @Override
                            public void run(Job job) {

                                Logger3.e("SimpleKLineFragment", "历史 onFail isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);

                                if (isJobResponseOk(job)) {
                                    if (markResponseReceived(false, true)) {
                                        setKlineData(KLineDataUtil.mergeKDataScaled(historyKline, priceDecimal, todayKline, volumeDecimal, cycleType));
                                        refresh();
                                    }
                                }
                            }
                        })
                        .bindTo(this);

                // The loop life follows the market: HK for gang gu, NYSE for US stocks, COMM for
                // codes with their own trading time, and no life otherwise.
                if (stock.isGangGu()) {
                    historyBuilder.life(MarketSessionLife.HK).loop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                } else if (stock.isUSA()) {
                    historyBuilder.life(MarketSessionLife.NYSE).loop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                } else if (StockMarketUtil.hasOwnTradingTime(stock.getStockCodeWithMarket())) {
                    historyBuilder.life(MarketSessionLife.COMM).loop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                } else {
                    historyBuilder.loop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                }
            }
        } else {
            // This quote request only supplies decimalPlaces; its success handler reads decimalNum
            // and nothing else.
            TypedDataMap paramQuote = new TypedDataMap();
            paramQuote.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
            paramQuote.put2(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
            paramQuote.put2(StockQuoteProtocol.fieldIdList, new SocketField[]{
                    StockQuoteProtocol.decimalNum,
                    StockQuoteProtocol.priceOpen,
                    StockQuoteProtocol.prePrice,
                    StockQuoteProtocol.priceHigh,
                    StockQuoteProtocol.priceLow,
                    StockQuoteProtocol.priceLast
            });

            quoteJob = SocketRequestBuilder.create(new StockQuoteProtocol(), "SimpleKLineFragment_P5056" + reqTagSuffix)
                    .params(paramQuote)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap dataMap = job.getResponse();

                            if (dataMap != null) {
                                PackageAttributes attr = dataMap.get(PackageCodec.ATTR);
                                decimalPlaces = (short) dataMap.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.decimalNum).byteValue();
                            }
                        }
                    })
                    .onFail(new JobCallback2() {
                        @Override
                        public void run(Job job) {}
                    })
                    .bindTo(this)
                    .life(MarketSessionLife.DEFAULT)
                    .prepare()
                    .build();

            quoteJob.start();

            // Cycles above DAY ask for a single DAY row; otherwise the count passed in is used,
            // and the param modifier overwrites it before each send.
            final int tempCount = cycleType.toValue() > $KlineCycleType.DAY.toValue() ?  1 : count;
            final $KlineCycleType tempCycleType = cycleType.toValue() > $KlineCycleType.DAY.toValue() ?  $KlineCycleType.DAY : cycleType;
            final TypedDataMap params = new TypedDataMap();
            params.put2(StockKlineProtocol.VERSION, Integer.valueOf(1));
            params.put2(StockKlineProtocol.CODE, stock.getStockCodeWithMarket());
            params.put2(StockKlineProtocol.CYCLE, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p5096.dto.KlineCycleType.class, tempCycleType));
            params.put2(StockKlineProtocol.POSITION_INDEX, Integer.valueOf(0));
            params.put2(StockKlineProtocol.REQUEST_COUNT, Short.valueOf((short) tempCount));
            // Volume adjustment is added only when isVolFuquanEnabled holds.
            params.put2(StockKlineProtocol.FUQUAN, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p5096.dto.FuquanType.class, fuquanType).getVolFuquan(isVolFuquanEnabled()));
            params.put2(StockKlineProtocol.SHOW_JINGJIA, config.isShowJingjia() ? RequestType.YES : RequestType.NO);
            params.put2(StockKlineProtocol.REQUEST_FIELDS, StockKlineProtocol.getKlineFields());

            Logger3.e("SimpleKLineFragment", "$code：" + stock.getStockCodeWithMarket());
            Logger3.e("SimpleKLineFragment", "$cycle：" + tempCycleType);
            Logger3.e("SimpleKLineFragment", "当日数据位置$position：0");
            Logger3.e("SimpleKLineFragment", "当日请求根数$requestCount：" + tempCount);
            Logger3.e("SimpleKLineFragment", "$fuquan：" + fuquanType + "  " + params.get(StockKlineProtocol.FUQUAN));
            dayKlineJob = SocketRequestBuilder.create(new StockKlineProtocol(), "SimpleKLineFragment_P5096" + reqTagSuffix)
                    .params(params)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap dataMap = job.getResponse();

                            if (dataMap != null) {
                                volumeDecimal = (short) dataMap.get(StockKlineProtocol.VOLUME_DECIMAL).byteValue();
                                todayKline = parseKlineResponse(dataMap.get(StockKlineProtocol.ROWS), false,
                                                                cycleType.toValue() < $KlineCycleType.DAY.toValue(),
                                                                todayKline,
                                                                fuquanSupported);

                                Logger3.e("SimpleKLineFragment", "当日 isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);

                                if (markResponseReceived(true, false)) {
                                    setKlineData(KLineDataUtil.mergeKDataScaled(historyKline, priceDecimal, todayKline, volumeDecimal, cycleType));
                                    refresh();
                                }
                            }
                        }
                    })
                    .onFail(new JobCallback2() {
                        @Override
                        public void run(Job job) {

                            Logger3.e("SimpleKLineFragment", "当日 onFail isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);

                            if (isJobResponseOk(job)) {
                                if (markResponseReceived(true, false)) {
                                    setKlineData(KLineDataUtil.mergeKDataScaled(historyKline, priceDecimal, todayKline, volumeDecimal, cycleType));
                                    refresh();
                                }
                            }
                        }
                    })
                    .bindTo(this)
                    .life(MarketSessionLife.DEFAULT)
                    .prepare()
                    .setParamModifier(new SocketRequest.ParamModifier() {
                        // Runs before every send of the looping job. It recomputes how many
                        // current-cycle rows to ask for and sets the count and jingjia flag on
                        // params, the map handed to params() above.
                        @Override
                        public void onModifyParamBeforeSend(TypedDataMap typedDataMap) {
                            int cycle = KLineDataUtil.getCycleMillis(cycleType);
                            String now = TimeManager.getTimeNow();

                            // The count is what computeCycleCount returns for the current time's
                            // cycle key, the cycle length in milliseconds and 240, floored at 1.
                            int requestSize = Math.max(1,
                                    TimeManager.computeCycleCount(0,
                                            KLineDataUtil.parseCycleTimeKey(cycleType, now),
                                            cycle,
                                            240));

                            Logger3.e("SimpleKLineFragment", "当日 doModifyParamBeforeSend  requestSize:" + requestSize + " isShowJingjia():" + config.isShowJingjia());

                            // Despite its name, this holds a row count: 1 for cycles above DAY,
                            // otherwise requestSize.
                            int isMinuteCycle = cycleType.toValue() > $KlineCycleType.DAY.toValue() ?  1 : requestSize;
                            params.put2(StockKlineProtocol.REQUEST_COUNT, Short.valueOf((short) isMinuteCycle));
                            params.put2(StockKlineProtocol.SHOW_JINGJIA, config.isShowJingjia() ? RequestType.YES : RequestType.NO);

                        }
                    })
                    .build();

            dayKlineJob.start();

            if (isFirstPage) {
                historyReturned = false;
                // fuquanSupported picks P6060, whose rows go through the isCy branch, or P6030
                // with the other field set.
                if (fuquanSupported) {
                    // 历史K线 P6060
                    TypedDataMap reqParams = new TypedDataMap();
                    reqParams.put2(HistoryKlineProtocol.MARKET, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
                    reqParams.put2(HistoryKlineProtocol.CODE, stock.getCode());
                    reqParams.put2(HistoryKlineProtocol.CYCLE, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6060.dto.KlineCycleType.class, cycleType));
                    reqParams.put2(HistoryKlineProtocol.FUQUAN, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6060.dto.FuquanType.class, fuquanType).getVolFuquan(isVolFuquanEnabled()));
                    reqParams.put2(HistoryKlineProtocol.REQUEST_COUNT, Long.valueOf(count));

                    Logger3.e("SimpleKLineFragment", "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
                    Logger3.e("SimpleKLineFragment", "$code：" + stock.getCode());
                    Logger3.e("SimpleKLineFragment", "$cycle：" + cycleType);
                    Logger3.e("SimpleKLineFragment", "请求根数$requestCount：" + count);
                    Logger3.e("SimpleKLineFragment", "历史数据位置his_position：" + position);

                    if (position != 0) {
                        Logger3.e("SimpleKLineFragment", "$requestType：5");
                        reqParams.put2(HistoryKlineProtocol.REQUEST_TYPE, Short.valueOf((short) 5));
                        reqParams.put2(HistoryKlineProtocol.POSITION_INDEX, Long.valueOf(position));
                    } else {
                        Logger3.e("SimpleKLineFragment", "$requestType：2");
                        reqParams.put2(HistoryKlineProtocol.REQUEST_TYPE, Short.valueOf((short) 2));
                        reqParams.put2(HistoryKlineProtocol.POSITION_INDEX, Long.valueOf(0L));
                    }

                    reqParams.put2(HistoryKlineProtocol.REQUEST_FIELDS, HistoryKlineProtocol.getQuoteFields());
                    reqParams.put2(HistoryKlineProtocol.HEADER_FIELDS, HistoryKlineProtocol.getIpoFields());

                    SocketRequestBuilder.create(new HistoryKlineProtocol(), "SimpleKLineFragment_P6060" + reqTagSuffix + "_" + position)
                            .params(reqParams)
                            .onSuccess(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                    TypedDataMap dataMap = job.getResponse();

                                    if (dataMap != null) {
                                        // Without a header, priceDecimal and the start and end
                                        // values keep their previous values.
                                        if (dataMap.get(HistoryKlineProtocol.HEADER) != null) {
                                            priceDecimal = dataMap.get(HistoryKlineProtocol.HEADER).get(HistoryKlineProtocol.PRICE_DECIMAL).shortValue();
                                            historyStartTime = dataMap.get(HistoryKlineProtocol.HEADER).get(HistoryKlineProtocol.ipoPrice).intValue();
                                            historyEndTime = dataMap.get(HistoryKlineProtocol.HEADER).get(HistoryKlineProtocol.ipoDate).longValue();
                                        }

                                        historyKline = parseKlineResponse(dataMap.get(HistoryKlineProtocol.ROWS),
                                                true,
                                                cycleType.toValue() < $KlineCycleType.DAY.toValue(),
                                                historyKline,
                                                true);

                                        Logger3.e("SimpleKLineFragment", "历史hasKlineMoveRequested: isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);

                                        if (markResponseReceived(false, true)) {
                                            setKlineData(KLineDataUtil.mergeKDataScaled(historyKline,
                                                    priceDecimal,
                                                    todayKline,
                                                    volumeDecimal,
                                                    cycleType));

                                            refresh();
                                        }
                                    }
                                }
                            }).onFail(new JobCallback2() {
                        @Override
                        public void run(Job job) {

                            Logger3.e("SimpleKLineFragment", "历史 onFail isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);

                            if (isJobResponseOk(job)) {
                                if (markResponseReceived(false, true)) {
                                    setKlineData(KLineDataUtil.mergeKDataScaled(historyKline, priceDecimal, todayKline, volumeDecimal, cycleType));
                                    refresh();
                                }
                            }
                        }
                    })
                            .bindTo(this)
                            .life(MarketSessionLife.DEFAULT)
                            .loop(LoopJob.DEFAULT_LOOP)
                            .prepare()
                            .build()
                            .start();

                } else {
                    // 历史K线 P6030
                    TypedDataMap reqParams = new TypedDataMap();
                    reqParams.put2(KlineRequest.MARKET, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
                    reqParams.put2(KlineRequest.CODE, stock.getCode());
                    reqParams.put2(KlineRequest.CYCLE, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.class, cycleType));
                    reqParams.put2(KlineRequest.FUQUAN, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType.class, fuquanType).getVolFuquan(isVolFuquanEnabled()));
                    reqParams.put2(KlineRequest.REQUEST_COUNT, Long.valueOf(count));
                    reqParams.put2(KlineRequest.FROM_TIME, Long.valueOf(0L));

                    Logger3.e("SimpleKLineFragment", "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
                    Logger3.e("SimpleKLineFragment", "$code：" + stock.getCode());
                    Logger3.e("SimpleKLineFragment", "$cycle：" + cycleType);
                    Logger3.e("SimpleKLineFragment", "$fuquan：" + fuquanType + "  " + reqParams.get(KlineRequest.FUQUAN));
                    Logger3.e("SimpleKLineFragment", "请求根数$requestCount：" + count);
                    Logger3.e("SimpleKLineFragment", "历史数据位置his_position：" + position);

                    if (position != 0) {
                        Logger3.e("SimpleKLineFragment", "$requestType：5");
                        reqParams.put2(KlineRequest.REQUEST_TYPE, Byte.valueOf((byte) 5));
                        reqParams.put2(KlineRequest.POSITION, Long.valueOf(position));
                    } else {
                        Logger3.e("SimpleKLineFragment", "$requestType：2");
                        reqParams.put2(KlineRequest.REQUEST_TYPE, Byte.valueOf((byte) 2));
                        reqParams.put2(KlineRequest.POSITION, Long.valueOf(0L));
                    }

                    SocketRequestBuilder.create(new KlineRequest(), "SimpleKLineFragment_P6030" + reqTagSuffix + "_" + position)
                            .params(reqParams)
                            .onSuccess(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                    TypedDataMap dataMap = job.getResponse();

                                    if (dataMap != null) {
                                        // P6030 carries the total count, decimals and times at the
                                        // top level of the response, unlike P6060's header.
                                        totalCount = dataMap.get(KlineRequest.TOTAL_COUNT).intValue();

                                        priceDecimal = (short) dataMap.get(KlineRequest.PRICE_DECIMAL).byteValue();
                                        historyStartTime = dataMap.get(KlineRequest.START_TIME).intValue();
                                        historyEndTime = dataMap.get(KlineRequest.END_TIME).intValue();

                                        historyKline = parseKlineResponse(dataMap.get(KlineRequest.ROWS),
                                                true,
                                                cycleType.toValue() < $KlineCycleType.DAY.toValue(),
                                                historyKline,
                                                false);

                                        Logger3.e("SimpleKLineFragment", "历史hasKlineMoveRequested: isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);

                                        if (markResponseReceived(false, true)) {
                                            setKlineData(KLineDataUtil.mergeKDataScaled(historyKline,
                                                    priceDecimal,
                                                    todayKline,
                                                    volumeDecimal,
                                                    cycleType));

                                            refresh();
                                        }
                                    }
                                }
                            })
                            .onFail(new JobCallback2() {
                                @Override
                                public void run(Job job) {

                                    Logger3.e("SimpleKLineFragment", "历史 onFail isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);

                                    if (isJobResponseOk(job)) {
                                        if (markResponseReceived(false, true)) {
                                            setKlineData(KLineDataUtil.mergeKDataScaled(historyKline, priceDecimal, todayKline, volumeDecimal, cycleType));
                                            refresh();
                                        }
                                    }
                                }
                            })
                            .bindTo(this)
                            .life(MarketSessionLife.DEFAULT)
                            .loop(LoopJob.DEFAULT_LOOP)
                            .prepare()
                            .build()
                            .start();
                }
            }
        }
    }

    /**
     * True only for a response that carries package attributes reporting OK; a missing response or
     * missing attributes give false.
     */
    private boolean isJobResponseOk(Job job) {
        final TypedDataMap result = job.getResponse();
        if (result != null) {
            final PackageAttributes attr = result.get(PackageCodec.ATTR);
            if (attr != null && attr.isOk()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Synchronized so flag updates from separate callbacks do not interleave. A true argument sets
     * its flag and false leaves it alone, so (false, false) just reports whether both are set.
     * Only resetKlineState and the start of a first-page history request clear the flags.
     */
    private synchronized boolean markResponseReceived(boolean isTodayKline, boolean isHistoryKline) {
        todayReturned = isTodayKline ? true : todayReturned;
        historyReturned = isHistoryKline ? true : historyReturned;

        Logger3.e("SimpleKLineFragment", "getKlineRespStatus  isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);

        return todayReturned && historyReturned;
    }

    /**
     * Null when klineData or its history is missing; every caller treats null as no data.
     */
    private long[][] getKlineArray() {
        if (klineData == null || klineData.history == null) {
            return null;
        }

        return klineData.history;
    }

    // 重置K线状态，历史和当日K线数据
    private void resetKlineState() {
        todayReturned = historyReturned = false;
        historyKline = todayKline = null;
    }

    /**
     * Asks for 30 rows beyond the visible count, capped at 1000: 60 visible gives 90, and 990
     * visible gives 1000.
     */
    private int getRequestCount() {
        int count = visibleCount + 30;
        return count > 1000 ? 1000 : count;
    }

    /**
     * Turns P5531 (current) or P6019 (history) rows into 12-column longs. A null or empty batch
     * returns the previous array unchanged, so an empty push keeps the cached rows.
     */
    private long[][] parseSimpleKlineResponse(TypedDataMap[] datas, boolean isHistory, boolean isMinuteCycle, long[][] resultDatas) {
        if (datas == null || datas.length < 1) {
            return resultDatas;
        }

        int length = datas.length;
        Logger3.e("SimpleKLineFragment", "返回" + (isHistory ? "历史" : "当日") + "根数:" + length);
        long[][] resp = null;

        if (length > 0) {
            resp = new long[length][12];

                for (int i = 0; i < length; ++i) {
                    // History times and today's minute times go through parseIntToYYMMDDHHMM;
                    // today's day times are already yyyyMMdd.
                    resp[i][0] = isMinuteCycle && !isHistory ?
                            DataFormatter.parseIntToYYMMDDHHMM(datas[i].get(KlineProtocol5531.TIME).intValue()) : isHistory ?
                            DataFormatter.parseIntToYYMMDDHHMM(datas[i].get(KlineProtocol6019.TIME).intValue()) :
                            datas[i].get(KlineProtocol5531.TIME).longValue();

                    // Each column reads the matching field from whichever protocol the rows came
                    // from.
                    resp[i][1] = (isHistory ? datas[i].get(KlineProtocol6019.OPEN) : datas[i].get(KlineProtocol5531.OPEN)).longValue();
                    resp[i][2] = (isHistory ? datas[i].get(KlineProtocol6019.HIGH) : datas[i].get(KlineProtocol5531.HIGH)).longValue();
                    resp[i][3] = (isHistory ? datas[i].get(KlineProtocol6019.LOW) : datas[i].get(KlineProtocol5531.LOW)).longValue();
                    resp[i][4] = (isHistory ? datas[i].get(KlineProtocol6019.CLOSE) : datas[i].get(KlineProtocol5531.CLOSE)).longValue();
                    resp[i][5] = (Long) (isHistory ? datas[i].get(KlineProtocol6019.VOLUME) : datas[i].get(KlineProtocol5531.VOLUME));
                    // Current-cycle amount is divided by 10000 and turnover by 100, both rounded
                    // half up; history values are kept as is.
                    resp[i][6] = isHistory ? datas[i].get(KlineProtocol6019.AMOUNT).longValue() : roundDivide(datas[i].get(KlineProtocol5531.AMOUNT).longValue(), 10000);

                    resp[i][7] = isHistory ? datas[i].get(KlineProtocol6019.TURNOVER_RATE).longValue() : roundDivide(datas[i].get(KlineProtocol5531.TURNOVER_RATE).longValue(), 100);

                    // Column 8 is always filled with -1.
                    resp[i][8] = -1;

                    // Position value is divided by 10 with integer division, which truncates
                    // toward zero.
                    resp[i][9] = (isHistory ? datas[i].get(KlineProtocol6019.POSITION_VALUE) : datas[i].get(KlineProtocol5531.POSITION_VALUE)).longValue() / 10;
                    resp[i][10] = (Long) (isHistory ? datas[i].get(KlineProtocol6019.SETTLEMENT) : datas[i].get(KlineProtocol5531.SETTLEMENT));
                    resp[i][11] = (Long) (isHistory ? datas[i].get(KlineProtocol6019.AFTER_HOURS_VOLUME) : datas[i].get(KlineProtocol5531.AFTER_HOURS_VOLUME));
                }
        }

        // The new batch replaces the cache when nothing is cached or when it holds current rows of
        // a day-or-longer cycle; otherwise KLineDataUtil.mergeTimes combines the cached rows with
        // the new ones.
        if (resultDatas == null || (!isHistory && !isMinuteCycle)) {
            return  resp;
        } else {
            return KLineDataUtil.mergeTimes(resultDatas, resp);
        }
    }

    /**
     * Same row layout as parseSimpleKlineResponse, for P5096 current rows with either P6060
     * history (isCy) or P6030 history. Current rows always use StockKlineProtocol fields; isCy
     * decides which history fields are read and which position and settlement fields the current
     * rows use.
     */
    private long[][] parseKlineResponse(TypedDataMap[] datas, boolean isHistory, boolean isMinuteCycle, long[][] resultDatas, boolean isCy) {
        if (datas == null || datas.length < 1) {
            return resultDatas;
        }

        int length = datas.length;
        Logger3.e("SimpleKLineFragment", "返回" + (isHistory ? "历史" : "当日") + "根数:" + length);
        long[][] resp = null;

        if (length > 0) {
            resp = new long[length][12];

            if (isCy) {
                for (int i = 0; i < length; ++i) {
                    resp[i][0] = isHistory ? datas[i].get(HistoryKlineProtocol.TIME).longValue() :
                            datas[i].get(StockKlineProtocol.TIME).intValue();
                    resp[i][1] = isHistory ? datas[i].get(HistoryKlineProtocol.OPEN).intValue() : datas[i].get(StockKlineProtocol.OPEN).longValue();
                    resp[i][2] = isHistory ? datas[i].get(HistoryKlineProtocol.HIGH).intValue() : datas[i].get(StockKlineProtocol.HIGH).longValue();
                    resp[i][3] = isHistory ? datas[i].get(HistoryKlineProtocol.LOW).intValue() : datas[i].get(StockKlineProtocol.LOW).longValue();
                    resp[i][4] = isHistory ? datas[i].get(HistoryKlineProtocol.CLOSE).intValue() : datas[i].get(StockKlineProtocol.CLOSE).longValue();
                    // For P6060 history at MONTH or longer cycles, the volume column comes from
                    // MONTHLY_VOLUME.
                    resp[i][5] = isHistory ?
                            (cycleType.toValue() >= $KlineCycleType.MONTH.toValue() ? datas[i].get(HistoryKlineProtocol.MONTHLY_VOLUME) : datas[i].get(HistoryKlineProtocol.VOLUME)) :
                            datas[i].get(StockKlineProtocol.VOLUME);
                    resp[i][6] = (isHistory ? datas[i].get(HistoryKlineProtocol.AMOUNT) : datas[i].get(StockKlineProtocol.AMOUNT)).longValue();
                    resp[i][7] = isHistory ? datas[i].get(HistoryKlineProtocol.TURNOVER_RATE).longValue() : datas[i].get(StockKlineProtocol.TURNOVER_RATE).intValue();

                    resp[i][8] = -1;

                    resp[i][9] = (isHistory ? datas[i].get(HistoryKlineProtocol.POSITION_VALUE) : datas[i].get(StockKlineProtocol.POSITION_VALUE)).longValue();
                    resp[i][10] = (isHistory ? datas[i].get(HistoryKlineProtocol.SETTLEMENT) : datas[i].get(StockKlineProtocol.SETTLEMENT)).longValue();
                    // History rows carry no after-hours volume, so column 11 is 0 for them.
                    resp[i][11] = isHistory ? 0 : datas[i].get(StockKlineProtocol.AFTER_HOURS_VOLUME).intValue();
                }
            } else {
                for (int i = 0; i < length; ++i) {
                    // Only P6030 history converts intraday times with parseIntToYYMMDDHHMM; P6060
                    // history and current times are stored unchanged.
                    resp[i][0] = isHistory ?
                            (isMinuteCycle ? DataFormatter.parseIntToYYMMDDHHMM(datas[i].get(KlineRequest.TIME).intValue()) : datas[i].get(KlineRequest.TIME).longValue()) :
                            datas[i].get(StockKlineProtocol.TIME).intValue();
                    resp[i][1] = isHistory ? datas[i].get(KlineRequest.OPEN).intValue() : datas[i].get(StockKlineProtocol.OPEN).longValue();
                    resp[i][2] = isHistory ? datas[i].get(KlineRequest.HIGH).intValue() : datas[i].get(StockKlineProtocol.HIGH).longValue();
                    resp[i][3] = isHistory ? datas[i].get(KlineRequest.LOW).intValue() : datas[i].get(StockKlineProtocol.LOW).longValue();
                    resp[i][4] = isHistory ? datas[i].get(KlineRequest.CLOSE).intValue() : datas[i].get(StockKlineProtocol.CLOSE).longValue();
                    resp[i][5] = (isHistory ? datas[i].get(KlineRequest.VOLUME) : datas[i].get(StockKlineProtocol.VOLUME)).longValue();
                    resp[i][6] = (isHistory ? datas[i].get(KlineRequest.AMOUNT) : datas[i].get(StockKlineProtocol.AMOUNT)).longValue();
                    resp[i][7] = (isHistory ? datas[i].get(KlineRequest.TURNOVER_RATE) : datas[i].get(StockKlineProtocol.TURNOVER_RATE)).intValue();

                    resp[i][8] = -1;

                    resp[i][9] = (isHistory ? datas[i].get(KlineRequest.POSITION_VALUE) : datas[i].get(StockKlineProtocol.POSITION_VALUE_INT)).intValue();
                    resp[i][10] = isHistory ? datas[i].get(KlineRequest.SETTLEMENT).longValue(): datas[i].get(StockKlineProtocol.SETTLEMENT_INT).intValue();
                    resp[i][11] = isHistory ? 0 : datas[i].get(StockKlineProtocol.AFTER_HOURS_VOLUME).intValue();
                }
            }
        }

        if (resultDatas == null || (!isHistory && !isMinuteCycle)) {
            return  resp;
        } else {
            return KLineDataUtil.mergeTimes(resultDatas, resp);
        }
    }

    /**
     * Divides in double and rounds half up to a whole number: 123456 / 10000 = 12.3456 gives 12,
     * and 125000 / 10000 = 12.5 gives 13.
     */
    private long roundDivide(long value, int scale) {
        BigDecimal tempDecimal = new BigDecimal(value * 1.0 / scale);
        return tempDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }


    /**
     * A null merge result is ignored, so earlier data stays on screen. Otherwise it installs the
     * merged rows, stamps code, market, precision, scale, count and cycle on klineData, and
     * rebuilds the derived series.
     */
    public void setKlineData(long[][] historyData) {
        if (historyData == null) {
            return;
        }

        if (klineData == null) {
            klineData = new ChartConfig(12);
        }

        if (klineData.history == null) {
            klineData.history = historyData;
        } else {
            long[][] oldHis = klineData.history;
            klineData.history = historyData;
        }

        klineData.symbol = stockCode;
        klineData.market = marketType;
        // Note the pairing: priceDecimal becomes precision and decimalPlaces becomes scale;
        // formatCrossPrice passes both in that order.
        klineData.precision = priceDecimal;
        klineData.scale = decimalPlaces;
        klineData.count = totalCount;
        klineData.klineCycle = cycleType;

        computeIndicators();
    }

    /**
     * Does nothing until both responses are marked. It then builds one KLineBar per row, plus
     * moving averages of close and volume, into klineData.items, valueSeries and volumeSeries.
     */
    private void computeIndicators() {
        if (!markResponseReceived(false, false)) {
            return;
        }

        long[][] data = getKlineArray();

        if (data == null) {
            return;
        }

        int count = data.length;

        if (data != null) {
            KLineBar[] items = new KLineBar[count];

            for (int i = 0; i < items.length; ++i) {
                items[i] = new KLineBar();
                items[i].date = (int) data[i][0];
                items[i].open = data[i][1];
                items[i].high = data[i][2];
                items[i].low = data[i][3];
                items[i].close = data[i][4];

                // For MONTH or longer cycles, row volumes are rescaled by 10000 depending on
                // whether a row matches the first current row, judged from the cached history and
                // current lengths; shorter cycles use the raw volume.
                if ($KlineCycleType.MONTH.toValue() <= cycleType.toValue() ) {

                    int historySize = historyKline == null ? 0 : historyKline.length;
                    int todaySize = todayKline == null ? 0 : todayKline.length;
                    if (count == historySize  + todaySize) {
                        if (i <= count - 1) {
                            // When the row count equals history plus current rows, a row whose
                            // time and volume both equal the first current row keeps its raw
                            // volume, and every other row is multiplied by 10000.
                            if (todaySize > 0 && (data[i][0] == todayKline[0][0]) && data[i][5] == todayKline[0][5]) {
                                items[i].volume = data[i][5];
                                items[i].afterHoursVolume = data[i][11];
                            } else {
                                items[i].volume = data[i][5] * 10000;
                                items[i].afterHoursVolume = data[i][11] * 10000;
                            }
                        } else {
                            items[i].volume = data[i][5];
                            items[i].afterHoursVolume = data[i][11];
                        }

                    } else if (count < historySize + todaySize) {
                        // When merging produced fewer rows, every row but the last is multiplied
                        // by 10000. The last is raw if it matches the first current row,
                        // multiplied by 10000 if no current rows exist or it matches the last
                        // history row, and otherwise split: volume 15 with first current volume 3
                        // gives (15 - 3) * 10000 + 3 = 120003.
                        if (i < count - 1) {
                            items[i].volume = data[i][5] * 10000;
                            items[i].afterHoursVolume = data[i][11] * 10000;
                        } else if (i == count -1) {
                            if (todayKline != null && (data[count - 1][0] == todayKline[0][0]) && data[count - 1][5] == todayKline[0][5]) {
                                items[i].volume = data[count - 1][5];
                                items[i].afterHoursVolume = data[count - 1][11];
                            } else {
                                if (todayKline == null || (data[count - 1][0] == historyKline[historyKline.length - 1][0]) && data[count - 1][5] == historyKline[historyKline.length - 1][5]) {
                                    items[i].volume = data[count - 1][5] * 10000;
                                    items[i].afterHoursVolume = data[count - 1][11] * 10000;
                                } else {
                                    items[i].volume = (data[count - 1][5] - todayKline[0][5]) * 10000 + todayKline[0][5];
                                    items[i].afterHoursVolume = (data[count - 1][11] - todayKline[0][11]) * 10000 + todayKline[0][11];
                                }
                            }
                        }
                    }
                } else {
                    items[i].volume = data[i][5];
                    items[i].afterHoursVolume = data[i][11];
                }

                items[i].amount = data[i][6];
                items[i].turnoverRate = data[i][7];
            }

            klineData.items = items;

            // 计算均价
            long[][] ma = new long[count][maPeriods.length];

            for (int i = 0; i < maPeriods.length; i++) {
                long sum = 0;

                for (int j = 0; j < count; ++j) {
                    if (j >= maPeriods[i]) {
                        sum -= data[j - maPeriods[i]][4];
                    }

                    sum += data[j][4];

                    // Because filling starts at j = period - 1, min(j + 1, period) always equals
                    // the period here.
                    if (j >= maPeriods[i] - 1) {
                        ma[j][i] = sum * 10 / Math.min(j + 1, maPeriods[i]);
                    }
                }
            }

            klineData.valueSeries = ma;

            //计算成交量均值
            long[][] vlma = new long[count][SimpleKLineFragment.MA_PERIODS.length];

            for (int i = 0; i < SimpleKLineFragment.MA_PERIODS.length; i++) {
                long sum = 0;

                for (int j = 0; j < count; ++j) {
                    long volumeToAdd = 0;
                    long subStringNum = 0;

                    if (stockCode.startsWith("SF") || $KlineCycleType.MONTH.toValue() > cycleType.toValue()) {
                        volumeToAdd = data[j][5];
                    } else {
                        int historyLengh = historyKline == null ? 0 : historyKline.length;
                        int todayLength = todayKline == null ? 0 : todayKline.length;
                        if (count == historyLengh + todayLength) {
                            // With lengths that add up, every row but the last is multiplied by
                            // 10000; the last is too when there are no current rows, and otherwise
                            // it enters raw.
                            if (j < count - 1 || todayLength == 0) {
                                volumeToAdd = data[j][5] * 10000;
                            } else {
                                volumeToAdd = data[j][5];
                            }
                        } else if (count < historyLengh + todayLength) {
                            if (j < count - 1) {
                                volumeToAdd = data[j][5] * 10000;
                            } else if (j == count - 1) {
                                if (todayKline == null) {
                                    volumeToAdd = data[j][5] * 10000;
                                } else {
                                    volumeToAdd = (data[j][5] - todayKline[0][5]) * 10000 + todayKline[0][5];
                                }
                            }
                        }
                    }

                    // The row leaving the window is multiplied by 10000 unless
                    // the code starts with "SF" or the cycle is shorter than MONTH.
                    if (j >= SimpleKLineFragment.MA_PERIODS[i]) {
                        if (stockCode.startsWith("SF") || $KlineCycleType.MONTH.toValue() > cycleType.toValue()) {
                            subStringNum = data[j - SimpleKLineFragment.MA_PERIODS[i]][5];
                        } else {
                            int historyLengh = historyKline == null ? 0 : historyKline.length;
                            int todayLength = todayKline == null ? 0 : todayKline.length;
                            if (count == historyLengh + todayLength) {
                                if (j - SimpleKLineFragment.MA_PERIODS[i] < count - 1) {
                                    subStringNum = data[j - SimpleKLineFragment.MA_PERIODS[i]][5] * 10000;
                                }
                            } else if (count < historyLengh + todayLength) {
                                if (j - SimpleKLineFragment.MA_PERIODS[i] < count - 1) {
                                    subStringNum = data[j - SimpleKLineFragment.MA_PERIODS[i]][5] * 10000;
                                }
                            }
                        }


                        sum -= subStringNum;
                    }
                    sum += volumeToAdd;

                    if (j >= SimpleKLineFragment.MA_PERIODS[i] - 1) {
                        // The sum is divided by the full period, because only rows from period - 1
                        // onward are filled.
                        vlma[j][i] = sum / Math.min(j + 1, SimpleKLineFragment.MA_PERIODS[i]);
                    }
                }
            }

            klineData.volumeSeries = vlma;
        }
    }

    /**
     * Shows the newest visibleCount rows: pageEnd holds a length, not an index, and pageStart is
     * the rows beyond it. With 90 rows and 60 visible, pageStart is 30; with 40 rows it is 0.
     */
    private void resetViewport() {
        klineData.pageEnd = visibleCount;
        klineData.step = 0;
        klineData.zoom = getBarWidth();
        long[][] data = getKlineArray();

        if (data != null) {
            klineData.pageStart = Math.max(0, data.length - klineData.pageEnd);
        }
    }

    /**
     * Scans the visible page for the highest high, lowest low and largest volume. The volume peak
     * is floored at 2 and stored in anchorTime; high and low go to fromTime and toTime.
     */
    public void computeHighLow() {
        int maxValue = Integer.MIN_VALUE;
        int minValue = Integer.MAX_VALUE;
        long maxVolume = Integer.MIN_VALUE;
        long[][] d = klineData.history;

        if (d == null) {
            return;
        }

        // The end is capped at the row count, so a short page never reads past the data.
        int end = Math.min(d.length, klineData.pageStart + klineData.pageEnd);

        for (int i = klineData.pageStart; i < end; ++i) {
            // High and low are narrowed to int when stored; volume stays long.
            if (d[i][2] > maxValue) {
                maxValue = (int) d[i][2];
            }

            if (d[i][3] < minValue) {
                minValue = (int) d[i][3];
            }

            if (d[i][5] > maxVolume) {
                maxVolume = d[i][5];
            }
        }

        if (maxVolume < 2) {
            maxVolume = 2;
        }

        klineData.anchorTime = maxVolume;

        // A flat page is widened by 10 on each side, so equal values of 1000 become 1010 and 990.
        // If the page holds no rows, the Integer.MIN_VALUE and MAX_VALUE starting values are
        // stored unchanged.
        if (maxValue == minValue) {
            maxValue += 10;
            minValue -= 10;
        }

        klineData.fromTime = maxValue;
        klineData.toTime = minValue;
    }

    /**
     * 返回K线配置对象
     */
    public KLineConfigData getKLineConfig() {
        // Loads the shared static config on first demand if it was null.
        if (config == null) {
            config = KLineConfigHolder.instance.get();
        }

        return config;
    }

    /**
     * Width in pixels of one bar slot: a 600-pixel chart with offset 0 and 60 visible bars gives
     * 10.0.
     */
    public float getBarWidth() {
        return (float) (chartView.getWidth() - leftOffset) / visibleCount;
    }

    private boolean isVolFuquanEnabled() {
        // Volume adjustment applies only to A-share or B-share stocks, with config's volume
        // setting on and an adjustment type other than NO_FUQUAN.
        return stock != null
                && (stock.isAShare() || stock.isBShare())
                && config.isVolFuquan()
                && fuquanType != $FuquanType.NO_FUQUAN;
    }

    private boolean isFuquanSupported(Stock stock, $KlineCycleType cycleType) {
        // Uses the same isSupportedType test as isWaihui, and additionally needs a cycle of DAY or
        // longer.
        return stock != null && StockMarketUtil.isSupportedType(stock.getStockCodeWithMarket(), stock.getStockType()) && cycleType.toValue() >= $KlineCycleType.DAY.toValue();
    }

    @Override
    public boolean hitTest(float x, float y) {
        // False until updateKlineLayer has created the layer; coordinates are truncated to int.
        return klineLayer != null && klineLayer.hitTest((int) x, (int) y);
    }

    public boolean hitTestCrossLayer(float x, float y) {
        // Hit test on the cross-line title only; the touch listener uses it to leave title taps
        // alone.
        return crossLineLayer != null && crossLineLayer.isTitleHit((int) x, (int) y);
    }

    @Override
    public void onHide() {
        // Hiding redraws the chart from cached data without new requests.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPoster poster) {
        if (poster == null) return;
    }
}
