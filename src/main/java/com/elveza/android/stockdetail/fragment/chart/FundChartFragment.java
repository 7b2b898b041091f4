/*
 * Draws a fund's performance chart for one selected cycle and keeps it current from socket and
 * HTTP replies. When the fragment is active, requestData first asks for the P5512 otcDays field.
 * For tab type 3 it then asks for the fund-versus-track-index history (P6131) plus a one-time
 * benchmark lookup; for other tab types it asks for the P6130 cycle series. Each job callback
 * posts a Message to dataHandler on the main looper, which parses the rows into long[][] arrays,
 * caches them per cycle in cycleDataMap, computes the value range, marks QuanXi dates and redraws
 * through chartLayer. Touches, cycle tabs and the two selection dialogs only change cycleType or
 * currentTrackStock and then call refresh and requestData. onBindStock must run first, because
 * requestData and both caches back out while no stock is bound.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.http.HttpContracts;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.fund.protocol.BenchmarkProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p6130.FundCycleProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6130.dto.FundCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6130.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p6131.FundHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FundCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.adapter.FundTrackIndexAdapter;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.fragment.chart.layer.FundChartLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.MessageLayer;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.dialog.DateListDialog;
import com.elveza.android.util.log.Logger3;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.bean.QuanXi;
import com.elveza.service.data.kline.KlineDataService;
import com.elveza.service.events.EventPoster;
import com.elveza.staticconfig.StaticConfigManager;
import com.elveza.staticconfig.model.OtcCompareIndexItem;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the cycle tabs, the "more" entry and the full-screen button, and
 * as the FundChartLayer action listener for taps on the index label and the benchmark help. The
 * tab and index paths end by changing cycleType or currentTrackStock and calling refresh and
 * requestData. Full-screen clicks are forwarded to getClickListener() instead.
 */
public class FundChartFragment extends ChartFragment implements View.OnClickListener, FundChartLayer.OnLayerActionListener {

    private static final String TAG = "FundChartFragment";

    private int chartLeftPadding = 0;
    /**
     * Initial values only; onBindStock overwrites both from the bound stock. updateCycleData
     * copies them into each ChartConfig as symbol and market, so any config built before binding
     * carries these values.
     */
    private String stockCode = "SH600000";
    private int stockType = 2;
    /**
     * 请求tag后缀
     */
    private String reqTagSuffix = "";
    //缓存数据
    private HashMap<$FundCycleType, ChartConfig> cycleDataMap = new HashMap<>();

    /**
     * Root of the inflated layout. bindCycleViews finds every tab view in it, and
     * updateLayoutHeight and adjustHeight resize it, so those calls have no effect until
     * onCreateView has run and viewsInitialized is set.
     */
    private View rootView;
    /**
     * Built once with the application context when the fragment object is constructed, so it
     * outlives view recreation; onCreateView therefore detaches it from any earlier parent before
     * adding it again.
     */
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    /**
     * Both are set to 2 when a P6131 reply arrives and to 4 for a P6130 reply, before the rows are
     * parsed. updateCycleData copies sourceTypeBackup into config.precision and sourceType into
     * config.scale.
     */
    private byte sourceType = 2;
    private byte sourceTypeBackup = 2;

    /**
     * True from a long press until hideCrosshair runs. While it is true, single-finger moves drag
     * the crosshair and hideCrosshair has something to undo.
     */
    private boolean isLongPressing = false;
    /**
     * Last touch position seen by the touch listener, with y clamped to at least 0. The long-click
     * callback reads it because OnLongClickListener receives no coordinates.
     */
    private float touchX;
    private float touchY;
    /**
     * One helper reused for every tag tap. onTagSelected shows its dialog, and onEvent later fills
     * it with details or an error.
     */
    private DateListDialog dialogHelper = new DateListDialog();
    private boolean viewsInitialized = false;
    /**
     * Ids returned by KlineDataService for the dates and details requests. onEvent acts only on an
     * EventPoster whose type and requestId match one of them, so replies meant for other
     * requesters are dropped.
     */
    private int quanXiRequestId;
    private int detailRequestId;

    /**
     * Read from the KEY_FUND_TABTYPE parameter in onBindStock, default 3. Value 3 selects the
     * P6131 request and six-column rows. Any other value selects P6130 and five-column rows: 2 and
     * 4 swap columns 1 and 2, and 2 or 5 add column 4 to the range for money funds.
     */
    public int fundTabType = 3;
    /**
     * Cycle currently shown. It keys cycleDataMap and is sent with each history request. onReset
     * sets it back to ONEYEAR, and bindCycleViews re-reads it from StockChartManager's tab index.
     */
    private $FundCycleType cycleType = $FundCycleType.ONEYEAR;    // 周期
    /**
     * Single layer instance redrawn on each refresh. It is handed config.copy() of the current
     * cycle, and its margins and step width drive the crosshair index calculation.
     */
    private final FundChartLayer chartLayer = new FundChartLayer(this);
    /**
     * 20dp converted to pixels. A new touch-down below this y while the crosshair is showing hides
     * the crosshair at once.
     */
    public static final int dragThreshold = ScreenUtils.dpToPx(20);

    /**
     * Static, so entries survive across fragment instances for the life of the process. Keys are
     * the stock code with market plus a DATE or DETAIL suffix, and the accessor methods
     * synchronize on the fragment instance.
     */
    private static HashMap<String, ArrayList<QuanXi>> dateCache = new HashMap<>();
    private static HashMap<String, ArrayList<QuanXi>> detailCache = new HashMap<>();
    /**
     * otcDays text from the P5512 reply. It is null until that reply arrives, and onReset clears
     * it, so the "more" dialog then shows its fourth entry without a count.
     */
    private String accDays = null;

    /**
     * 该OTC基金的可追踪指数列表
     */
    private List<OtcCompareIndexItem> templates = new ArrayList<>();
    /**
     * 当前待请求的指数
     */
    private Stock currentTrackStock;
    /**
     * 该OTC基金默认的可追踪指数
     */
    private Stock defaultTrackStock;
    /**
     * Key under which request6131 stores the index it asked about. The handler can then tell which
     * index a reply belongs to, even if currentTrackStock has changed since the request went out.
     */
    private static final DataKey<Stock> TRACK_INDEX_KEY = DataKey.of("$trackIndex");
    /**
     * Choices shown by onIndexClick. initTrackIndexList rebuilds it with the reference index
     * first.
     */
    private final List<Stock> trackStockList = new ArrayList<>();
    /**
     * 该OTC基金的运作期业绩走势的基准指数
     */
    private BenchmarkProtocol.BenchmarkItem securityInfo = null;
    /**
     * 是否已请求过SecurityInnerCode
     */
    private boolean trackRequested = false;
    /**
     * Bound stock, set in onBindStock. While it is null, requestData, isOtcFund and both cache
     * getters return early.
     */
    private Stock stock;

    /**
     * Static, so onBindStock in one instance changes the flag seen by every FundChartFragment. It
     * decides the full-screen button, the fixed height and which tab group is shown.
     */
    public static boolean isPortrait = true;//屏幕是否是竖屏

    private static final int NOTIFY_HIDE_CROSSHAIR = 0;
    /**
     * The crosshair stays for 3000 ms after the finger lifts before hideCrosshair runs.
     */
    private static final long TIME_TO_HIDE = 3000L;

    /**
     * Delivers NOTIFY_HIDE_CROSSHAIR on the main thread. scheduleHide removes any pending message
     * first, so only the latest delay counts.
     */
    private final Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            hideCrosshair();
        }
    };

    /**
     * Main-looper handler that every socket and HTTP job callback posts to, so fields and views
     * are only changed on the UI thread. Each case ends in refresh(), which draws the current
     * cycle or shows loading, except the two early returns in the P6131 no-data case and the P5512
     * case.
     */
    private final Handler dataHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFY_UPDATE_CYCLE_DATA:
                    // Posted by cacheDates. It reapplies the current cycle's config with no new
                    // rows, which reruns computeDataRange and fills the now-cached QuanXi dates
                    // into the existing rows.
                    updateCycleData(cycleType, null);
                    break;
                case NOTIFY_P6131_SUCC: {
                    TypedDataMap data = (TypedDataMap) msg.obj;
                    Stock refStock = stock;
                    Stock trackStock = currentTrackStock;
                    Stock defaultTrackStock = FundChartFragment.this.defaultTrackStock;

                    // A null map comes from onFail or an empty result. The handler falls back to
                    // the default track index and requests again; the return skips refresh() for
                    // this message.
                    if (data == null) {
                        Logger3.e(TAG, String.format("P6131 no data. stock[%s], default[%s], cur[%s]",
                                refStock == null ? "null" : refStock.getStockCodeWithMarket(),
                                defaultTrackStock == null ? "null" : defaultTrackStock.getStockCodeWithMarket(),
                                trackStock == null ? "null" : trackStock.getStockCodeWithMarket()));
                        currentTrackStock = defaultTrackStock;
                        requestData();
                        return;
                    }
                    // A reply without a cycle field gets the same fallback, but break lets
                    // refresh() run.
                    if (data.get(FundHistoryProtocol.cycle) == null) {
                        Logger3.e(TAG, String.format("P6131 receive data, but no k. stock[%s], default[%s], cur[%s]",
                                refStock == null ? "null" : refStock.getStockCodeWithMarket(),
                                defaultTrackStock == null ? "null" : defaultTrackStock.getStockCodeWithMarket(),
                                trackStock == null ? "null" : trackStock.getStockCodeWithMarket()));
                        currentTrackStock = defaultTrackStock;
                        requestData();
                        break;
                    }

                    Logger3.d(TAG, String.format("P6131 receive data. stock[%s], default[%s], cur[%s]",
                            refStock == null ? "null" : refStock.getStockCodeWithMarket(),
                            defaultTrackStock == null ? "null" : defaultTrackStock.getStockCodeWithMarket(),
                            trackStock == null ? "null" : trackStock.getStockCodeWithMarket()));

                    // Set before parsing because updateCycleData copies both values into the
                    // config.
                    sourceTypeBackup = sourceType = 2;
                    // The index this reply was requested for becomes current and labels the chart,
                    // even if another index was chosen after the request went out.
                    final Stock track = data.get(TRACK_INDEX_KEY);
                    if (track != null) {
                        currentTrackStock = track;
                        Logger3.d(TAG, String.format("Current track index changed: %s", track.getStockCodeWithMarket()));
                        chartLayer.setLabel(track.getStockName());
                    }
                    // The cycle is taken from the reply rather than cycleType, so rows land under
                    // the cycle they were asked for. refresh() only draws them if that cycle is
                    // still selected.
                    long[][] historyData = parseFundData(
                            $FundCycleType.toSynonym(data.get(FundHistoryProtocol.cycle)),
                            data.get(FundHistoryProtocol.tableData));
                    // 更新时间段数据
                    updateCycleData(
                            $FundCycleType.toSynonym(data.get(FundHistoryProtocol.cycle)), historyData);
                }
                break;

                case NOTIFY_P6130_SUCC: {
                    TypedDataMap data = (TypedDataMap) msg.obj;
                    // P6130 replies use 4 for both values and take the chart label from the reply
                    // itself.
                    sourceTypeBackup = sourceType = 4;
                    long[][] historyData = parseFundData(
                            $FundCycleType.toSynonym(data.get(FundCycleProtocol.cycle)),
                            data.get(FundCycleProtocol.tableData));
                    //图表标签
                    chartLayer.setLabel(data.get(FundCycleProtocol.label));
                    // 更新时间段数据
                    updateCycleData(
                            $FundCycleType.toSynonym(data.get(FundCycleProtocol.cycle)),
                            historyData);
                }
                break;
                case NOTIFY_5512_SUCC:
                    // Only otcDays was requested, so only that field is read. A missing field map
                    // returns early and skips refresh().
                    TypedDataMap fieldValues = ((TypedDataMap) msg.obj).get(DepthQuoteProtocol.fieldValues);
                    if (fieldValues == null) {
                        Logger3.e(TAG, "Unexpected P5512 field values is null.");
                        return;
                    }
                    accDays = fieldValues.get(DepthQuoteProtocol.otcDays);
                    Logger3.d(TAG, String.format("AccDays: %s", accDays));
                    break;
                // Reply of requestSecurityInfo, which posts either the first benchmark item or no
                // object. Both branches end in requestData, so the history request then goes out
                // with the resolved track index.
                case NOTIFY_SECURITY_INFO: {
                    if (msg.obj != null) {
                        Stock refStock = stock;
                        Stock defaultTrackStock = FundChartFragment.this.defaultTrackStock;

                        BenchmarkProtocol.BenchmarkItem info = (BenchmarkProtocol.BenchmarkItem) msg.obj;
                        chartLayer.setHelpText(info.benchmark);
                        securityInfo = info;

                        // initTrackStock clears and rederives both currentTrackStock and
                        // defaultTrackStock from the new benchmark item, replacing any earlier
                        // choice. The local defaultTrackStock is read again afterwards for that
                        // reason.
                        initTrackStock(refStock, info, templates);
                        defaultTrackStock = FundChartFragment.this.defaultTrackStock;
                        // initTrackStock sets currentTrackStock only for some fund types; for the
                        // rest the default is used here.
                        if (currentTrackStock == null) {
                            currentTrackStock = defaultTrackStock;
                            Logger3.d(TAG, String.format("Current track stock is null, set default[%s]",
                                    defaultTrackStock == null ? "null" : defaultTrackStock.getStockCodeWithMarket()));
                        } else {
                            Logger3.d(TAG, String.format("Current track stock is %s", currentTrackStock.getStockCodeWithMarket()));
                        }
                        initTrackIndexList(currentTrackStock);
                        requestData();
                        break;
                    }

                    // No benchmark item. The help text is cleared and the default index is used;
                    // initTrackStock is not called on this path, so the default stays as it was.
                    chartLayer.setHelpText(null);
                    currentTrackStock = FundChartFragment.this.defaultTrackStock;
                    Logger3.d(TAG, String.format("Current track stock is null, set default[%s]",
                            FundChartFragment.this.defaultTrackStock == null ? "null" : FundChartFragment.this.defaultTrackStock.getStockCodeWithMarket()));
                    requestData();
                }
                break;
            }
            refresh();
        }
    };

    private TextView portraitMonthText;
    private TextView portraitSeasonText;
    private TextView portraitHalfYearText;
    private TextView portraitYearText;
    private TextView portraitMoreText;
    private ImageView portraitMoreArrow;
    private TextView horizontalMonthText;
    private TextView horizontalSeasonText;
    private TextView horizontalHalfYearText;
    private TextView horizontalYearText;
    private TextView horizontalMoreText;
    private ImageView horizontalMoreArrow;
    private View portraitGroup;
    private View portraitMoreView;
    private View horizontalGroup;
    private View horizontalMoreView;
    private ImageView fullScreenBtn;
    private View portraitBottomBg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fundchart, container, false);
        LinearLayout llChartView = (LinearLayout) rootView.findViewById(R.id.chartview_ll);
        // Needed because chartView outlives the view hierarchy: Android throws
        // IllegalStateException when a view that still has a parent is added to another ViewGroup.
        if (chartView.getParent() != null) {
            ((ViewGroup) chartView.getParent()).removeView(chartView);
        }
        llChartView.addView(chartView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setName("FundChart");
        chartView.setDebugable(false);
        // Redraws whenever the chart view's size changes, including its first layout.
        chartView.setOnSizeChangedListener(new ChartView.SizeChangedListener() {
            @Override
            public void onViewSized(int w, int h, int oldw, int oldh) {
                refresh();
            }
        });
        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindCycleViews() {
        View view = rootView;
        // Restores the cycle from the shared tab index. switchCycle stores toValue()-1 there, so
        // adding 1 round-trips it: a cycle with value 4 is stored as 3 and read back as 4.
        cycleType = $FundCycleType.toSynonym(StockChartManager.getTabIndex() + 1);
        if (view != null) {
            // View lookups and listener wiring happen only once. Later calls, such as those from
            // onModeChanged or onActivate, only redo visibility, tab styling and height.
            if (!viewsInitialized) {
                portraitGroup = view.findViewById(R.id.group_portrait);
                portraitBottomBg = view.findViewById(R.id.portrait_bottom_bg);
                portraitMonthText = (TextView) view.findViewById(R.id.cycle_portrait_month);
                portraitSeasonText = (TextView) view.findViewById(R.id.cycle_portrait_season);
                portraitHalfYearText = (TextView) view.findViewById(R.id.cycle_portrait_halfyear);
                portraitYearText = (TextView) view.findViewById(R.id.cycle_portrait_year);
                portraitMoreText = (TextView) view.findViewById(R.id.cycle_portrait_more_text);
                portraitMoreArrow = (ImageView) view.findViewById(R.id.cycle_portrait_more_arrow);
                portraitMoreView = view.findViewById(R.id.cycle_portrait_more);
                horizontalGroup = view.findViewById(R.id.group_horizontal);
                horizontalMonthText = (TextView) view.findViewById(R.id.cycle_horizontal_month);
                horizontalSeasonText = (TextView) view.findViewById(R.id.cycle_horizontal_season);
                horizontalHalfYearText = (TextView) view.findViewById(R.id.cycle_horizontal_halfyear);
                horizontalYearText = (TextView) view.findViewById(R.id.cycle_horizontal_year);
                horizontalMoreText = (TextView) view.findViewById(R.id.cycle_horizontal_more_text);
                horizontalMoreArrow = (ImageView) view.findViewById(R.id.cycle_horizontal_more_arrow);
                horizontalMoreView = view.findViewById(R.id.cycle_horizontal_more);
                portraitMonthText.setOnClickListener(this);
                portraitSeasonText.setOnClickListener(this);
                portraitHalfYearText.setOnClickListener(this);
                portraitYearText.setOnClickListener(this);
                portraitMoreView.setOnClickListener(this);
                horizontalMonthText.setOnClickListener(this);
                horizontalSeasonText.setOnClickListener(this);
                horizontalHalfYearText.setOnClickListener(this);
                horizontalYearText.setOnClickListener(this);
                horizontalMoreView.setOnClickListener(this);
                fullScreenBtn = (ImageView) rootView.findViewById(R.id.fullBtn);
                fullScreenBtn.setOnClickListener(this);
                chartView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Prevent ViewPager from intercept touch event, which
                        // is disabled when touch down and enabled when touch up
                        // by default.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // A long press turns on crosshair mode and places the crosshair at the
                        // last touch point. Returning false leaves the press unconsumed.
                        isLongPressing = true;
                        TrackingUtil.trackStockEvent("fx.szgb", stock);
                        moveCrosshair(touchX, touchY);
                        return false;
                    }
                });
                // This listener always returns false, so the view's own handling, including
                // long-click detection, still receives every event. The listener only records
                // positions and schedules hiding.
                chartView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                Logger3.e(TAG, "ACTION_DOWN");
                                touchX = event.getX();
                                // A negative y is clamped to 0 before it is used as a crosshair
                                // position.
                                touchY = Math.max(0, event.getY());
                                // A new touch below dragThreshold while the crosshair is up hides
                                // it on the next main-loop pass. Touches within the top 20dp leave
                                // it showing.
                                if (isLongPressing && event.getY() > dragThreshold) {
                                    scheduleHide(0);
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // One finger follows the crosshair when long-press mode is on. Two
                                // fingers hide it at once. Three or more schedule a hide after
                                // TIME_TO_HIDE, as a lift does.
                                if (event.getPointerCount() == 1) {
                                    // Prevent ViewPager from intercept touch
                                    // event, which is disabled when touch down
                                    // and enabled when touch up by default.
                                    boolean keep_cross_line = (boolean) getParameter("keep_cross_line", false);
                                    if (keep_cross_line) {
                                        v.getParent().requestDisallowInterceptTouchEvent(true);
                                    }
                                    touchX = event.getX();
                                    touchY = Math.max(0, event.getY());
                                    if (isLongPressing) {
                                        moveCrosshair(touchX, touchY);
                                    }
                                } else if (event.getPointerCount() == 2) {
                                    scheduleHide(0);
                                } else {
                                    // more pointers are handled like ACTION_UP
                                    Logger3.e(TAG, "ACTION_UP");
                                    scheduleHide(TIME_TO_HIDE);
                                }
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN:
                            case MotionEvent.ACTION_POINTER_UP:
                                break;
                            case MotionEvent.ACTION_UP:
                                Logger3.e(TAG, "ACTION_UP");
                                scheduleHide(TIME_TO_HIDE);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                Logger3.e(TAG, "ACTION_CANCEL");
                                scheduleHide(TIME_TO_HIDE);
                                break;
                            default:
                                Logger3.e(TAG, "action default");
                                break;
                        }
                        return false;
                    }
                });
                chartLayer.setOnLayerActionListener(this);
                viewsInitialized = true;
            }

            // Only one tab group is visible. Per isPortraitMode, SELF_STOCK_LAND_CHART uses the
            // portrait group even when isPortrait is false.
            if (isPortraitMode()) {
                portraitGroup.setVisibility(View.VISIBLE);
                horizontalGroup.setVisibility(View.GONE);
            } else {
                portraitGroup.setVisibility(View.GONE);
                horizontalGroup.setVisibility(View.VISIBLE);
            }

            updateCycleTabs(cycleType);

            // The full-screen button is made INVISIBLE, keeping its space, outside portrait and in
            // SELF_STOCK_LAND_CHART or COMPARE_CHART_NO2. The bottom background is made GONE
            // outside portrait and in SELF_STOCK_LAND_CHART or COMPARE_CHART_NO1.
            ChartMode mode = getMode();
            if (isPortrait && mode != ChartMode.SELF_STOCK_LAND_CHART && mode != ChartMode.COMPARE_CHART_NO2) {
                fullScreenBtn.setVisibility(View.VISIBLE);
            } else {
                fullScreenBtn.setVisibility(View.INVISIBLE);
            }
            if (isPortrait && mode != ChartMode.SELF_STOCK_LAND_CHART && mode != ChartMode.COMPARE_CHART_NO1) {
                portraitBottomBg.setVisibility(View.VISIBLE);
            } else {
                portraitBottomBg.setVisibility(View.GONE);
            }
            // Height depends on mode and orientation, so it is recomputed on every bind.
            updateLayoutHeight();
        }
    }

    @Override
    protected void onModeChanged(ChartMode mode, ChartMode prevMode) {
        // A mode change alters the tab group, button visibility and height, so the views are
        // rebound.
        super.onModeChanged(mode, prevMode);
        bindCycleViews();
    }

    // 时间段切换
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Full-screen is not handled here. It is passed to the listener held by the base fragment,
        // if one is set.
        if (id == R.id.fullBtn) {//全屏
            if (getClickListener() != null) {
                getClickListener().onClick(v);
            }
            return;
        }
        if (id == R.id.cycle_portrait_month || id == R.id.cycle_horizontal_month) { // 月
            Tracking.newEvent("cwjjdy.xqzql.j1y", (View) null).send();
            switchCycle($FundCycleType.MONTH);
        } else if (id == R.id.cycle_portrait_season || id == R.id.cycle_horizontal_season) { // 季
            Tracking.newEvent("cwjjdy.xqzql.j3y", (View) null).send();
            switchCycle($FundCycleType.SEASON);
        } else if (id == R.id.cycle_portrait_halfyear || id == R.id.cycle_horizontal_halfyear) { // 半年
            Tracking.newEvent("cwjjdy.xqzql.j6y", (View) null).send();
            switchCycle($FundCycleType.HALFYEAR);
        } else if (id == R.id.cycle_portrait_year || id == R.id.cycle_horizontal_year) { // 年
            Tracking.newEvent("cwjjdy.xqzql.j1n", (View) null).send();
            switchCycle($FundCycleType.ONEYEAR);
        } else if (id == R.id.cycle_portrait_more || id == R.id.cycle_horizontal_more) { // 更多
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            $FundCycleType type = cycleType;
            String accDays = this.accDays;
            // The fourth entry shows accDays in parentheses when it is known, and the bare label
            // otherwise.
            String establish = TextUtils.isEmpty(accDays) ? "成立来" : String.format("成立来 (%s)", accDays);
            String items[] = {"近3年", "近5年", "今年来", establish};

            // Pre-checks the row of the current extended cycle. -1 checks no row when a regular
            // tab is selected.
            int checked = -1;
            if (type == $FundCycleType.THREEYEARS) {
                checked = 0;
            } else if (type == $FundCycleType.FIVEYEARS) {
                checked = 1;
            } else if (type == $FundCycleType.THISYEAR) {
                checked = 2;
            } else if (type == $FundCycleType.TOTAL) {
                checked = 3;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.EMDialogListTheme);
            builder.setAdapter(new FundTrackIndexAdapter(activity, checked, items), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Tracking.newEvent("cwjjdy.xqzql-gd.j3n", (View) null).send();
                        switchCycle($FundCycleType.THREEYEARS);
                    } else if (which == 1) {
                        Tracking.newEvent("cwjjdy.xqzql-gd.j5n", (View) null).send();
                        switchCycle($FundCycleType.FIVEYEARS);
                    } else if (which == 2) {
                        Tracking.newEvent("cwjjdy.xqzql-gd.jnl", (View) null).send();
                        switchCycle($FundCycleType.THISYEAR);
                    } else {
                        Tracking.newEvent("cwjjdy.xqzql-gd.cll", (View) null).send();
                        switchCycle($FundCycleType.TOTAL);
                    }
                    DialogUtils.dismissDialogSafely(activity, dialog);
                }
            }).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogUtils.dismissDialogSafely(activity, dialog);
                }
            });

            DialogUtils.showDialogSafely(activity, builder.create());
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        Logger3.e(TAG, "onBindStock");
        this.stock = stock;
        // stockCode and stockType feed every ChartConfig. The orientation flag, the request tag
        // suffix and fundTabType come from fragment parameters and must be set before requestData
        // runs.
        stockCode = stock.getStockCodeWithMarket();
        stockType = stock.getStockType();
        isPortrait = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));
        reqTagSuffix = getParameter("REQS_TAG_SUFFIX", "");
        fundTabType = getParameter("KEY_FUND_TABTYPE", 3);

        // Clears the previous stock's benchmark text; initTrackStocks sets it again when a cached
        // benchmark exists.
        chartLayer.setHelpText(null);
        updateLayoutHeight();
        // Track defaults are rebuilt from local config and cache only. The network benchmark
        // lookup happens later, from requestData.
        initTrackStocks(stock);
    }

    private void updateLayoutHeight() {
        if (!viewsInitialized) {
            return;
        }

        // Fixed-height modes use 338dp, which adjustHeight can later enlarge; the other modes fill
        // the parent.
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        if (isFixedHeight()) {
            lp.height = ScreenUtils.dpToPx(338);
        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private void moveCrosshair(float x, float y) {
        // Moving the crosshair cancels any pending hide, so it stays while the finger moves.
        hideHandler.removeMessages(NOTIFY_HIDE_CROSSHAIR);
        // With no config for the cycle, or an empty series, the selection is left unchanged.
        ChartConfig fundChartConfig = cycleDataMap.get(cycleType);
        if (fundChartConfig == null) {
            return;
        }
        long[][] k = fundChartConfig.history;
        if (k == null || k.length == 0) {
            return;
        }
        float xAxisLeft = chartLayer.getLeftMargin();
        float xAxisRight = chartLayer.getRightMargin();
        float step = chartLayer.getStepWidth();
        float axisLen = chartView.getWidth();
        int pageStart = fundChartConfig.pageStart;
        float rawIndex;
        // Left of the axis selects the first row and right of it the last. In between, half a step
        // is added so x snaps to the nearest point: left margin 40, step 10, padding 0 and x 95
        // give (95 - 40 - 0 + 5) / 10 = 6.
        if (x < xAxisLeft) {
            rawIndex = 0;
        } else if (x > axisLen - xAxisRight) {
            rawIndex = k.length - 1;
        } else {
            rawIndex = (x - xAxisLeft - this.chartLeftPadding + step / 2) / step;
        }
        // The index is clamped to the last row, and a negative index leaves the selection
        // unchanged.
        rawIndex = Math.min(rawIndex, k.length - 1);
        if (rawIndex < 0) {
            return;
        }
        // The float is truncated to an int, and indices at or past length - pageStart are pulled
        // back to length - pageStart - 1. updateCycleData always sets pageStart to 0, so that
        // bound is the last row.
        fundChartConfig.selectedIndex = (int) (rawIndex >= (k.length - pageStart) ? (k.length - pageStart - 1) : rawIndex);
        refresh();

    }

    /**
     * 隐藏十字星和行情价格版
     */
    private void scheduleHide(long delay) {
        // Only one pending hide exists at a time. A delay of 0 still hides on a later main-loop
        // pass, not synchronously.
        hideHandler.removeMessages(NOTIFY_HIDE_CROSSHAIR);
        hideHandler.sendEmptyMessageDelayed(NOTIFY_HIDE_CROSSHAIR, delay);
    }

    private void hideCrosshair() {
        if (isLongPressing) {
            // Does nothing unless a long press is active. Otherwise it removes the layer passed as
            // 7, clears the selection, redraws, ends long-press mode and dispatches a price-board
            // update through sendRequestWithType(3).
            chartView.removeLayer(new int[]{7});
            ChartConfig fundChartConfig = cycleDataMap.get(cycleType);
            if (fundChartConfig != null)
                fundChartConfig.selectedIndex = -1;
            refresh();
            isLongPressing = false;
            sendRequestWithType(3);
        }
    }

    private void sendRequestWithType(int dataSource) {
        // The flags are nested under the refreshPriceBoard key before dispatchData sends them on:
        // showOrClear false plus the given dataSource.
        TypedDataMap clear = new TypedDataMap();
        clear.put2(DataKeys.showOrClear, false);
        clear.put2(DataKeys.dataSource, dataSource);
        TypedDataMap data = new TypedDataMap();
        data.put2(DataKeys.refreshPriceBoard, clear);
        dispatchData(data);
    }

    @Override
    protected void onReset() {
        Logger3.e(TAG, "onReset");
        // Prepares for a new stock: the chart layers are replaced by the loading message, all
        // cached cycles are dropped and the cycle returns to ONEYEAR.
        if (this.chartView != null) {
            this.chartView.removeAllLayer();
            showLoading("正在加载...");
        }

        this.cycleType = $FundCycleType.ONEYEAR;
        this.cycleDataMap.clear();
        // Clearing trackRequested lets the next requestData fetch the benchmark again. Clearing
        // accDays keeps the old fund's count out of the "more" dialog.
        this.trackRequested = false;
        this.accDays = null;
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        Logger3.e(TAG, "onInactivate isActive:" + isActive());
        // Going inactive hides the crosshair on the next main-loop pass.
        scheduleHide(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws and re-requests, because maxVisibleCount, which sets the requested row count,
        // depends on screen and chart width.
        refresh();
        requestData();
    }

    @Override
    protected void onActivate() {
        Logger3.e(TAG, "onActivate isActive:" + isActive());
        bindCycleViews();

        // QuanXi dates are requested only for OTC funds and only when none are cached for the
        // stock. dateCache is static, so this happens once per stock per process unless a request
        // fails. The reply arrives through onEvent.
        if (getCachedDates() == null) {
            if (isOtcFund()) {
                quanXiRequestId = KlineDataService.getInstance().requestQuanXiDates(stockCode, "", "");
            }
        }
        // refresh shows loading until the first reply for the current cycle fills cycleDataMap.
        refresh();
        requestData();
    }

    /**
     * 显示对比指数选择列表框
     */
    @Override
    public void onIndexClick() {
        final FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }

        // indexStocks mirrors items row by row, so the dialog's which index maps straight to a
        // stock. Null entries get an empty label.
        final List<Stock> indexStocks = new ArrayList<>();
        Stock curTrackStock = currentTrackStock;

        int checked = -1;
        String[] items;
        // An empty trackStockList gives an empty dialog that has only the close button.
        if (trackStockList.isEmpty()) {
            items = new String[0];
        } else {
            items = new String[trackStockList.size()];

            Stock stock;
            for (int i = 0; i < trackStockList.size(); ++i) {
                stock = trackStockList.get(i);
                items[i] = stock == null ? "" : stock.getStockName();
                // The current index is matched by code with market rather than by object, because
                // list entries are rebuilt Stock objects.
                if (curTrackStock != null && stock != null
                        && TextUtils.equals(curTrackStock.getStockCodeWithMarket(), stock.getStockCodeWithMarket())) {
                    checked = i;
                }
                indexStocks.add(stock);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.EMDialogListTheme);
        final String[] finalItems = items;
        builder.setAdapter(new FundTrackIndexAdapter(activity, checked, finalItems), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tracking reads the selected stock's code, so a null entry throws. The exception
                // is caught and the method returns without changing the index or dismissing the
                // dialog.
                if (which < indexStocks.size()) {

                    Stock selected = indexStocks.get(which);
                    try {
                        Tracking.newEvent("cwjjdy.zb-gdzssx.zsxz", (View) null)
                                .put("tradeCode", selected.getStockCodeWithMarket()).send();
                    } catch (Exception e) {
                        Logger3.error(TAG, "[parseInt]", e);
                        return;
                    }

                    // Loading is shown first; the next P6131 reply then replaces the cycle's rows
                    // and the chart redraws.
                    currentTrackStock = selected;
                    showLoading("正在加载...");
                    requestData();
                }

                DialogUtils.dismissDialogSafely(activity, dialog);
            }
        }).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.dismissDialogSafely(activity, dialog);
            }
        });

        DialogUtils.showDialogSafely(activity, builder.create());
    }

    @Override
    public void onBenchmarkClick() {
        Tracking.newEvent("cwjjdy.zb.yjbjjztjts", (View) null).send();
        FragmentActivity activity = getActivity();
        BenchmarkProtocol.BenchmarkItem info = securityInfo;
        // Needs both an Activity and a benchmark item, from the cache or from the benchmark
        // request. A null benchmark text shows as an empty message.
        if (activity == null || info == null) {
            return;
        }
        DialogUtils.showMessageDialog(activity, "业绩比较基准", info.benchmark == null ? "" : info.benchmark);
    }

    /**
     * 更新时间段切换标签
     */
    private void updateCycleTabs($FundCycleType cycleType) {

        // regularTabSelected records whether month, season, half-year or one-year is current. If
        // none is, the "more" entry is styled as selected and shows the extended cycle's label.
        // Only the visible orientation's group is restyled; the other group is restyled on the
        // next bind.
        boolean regularTabSelected = false;
        if (cycleType == $FundCycleType.MONTH) { // 月
            if (isPortraitMode()) {
                portraitMonthText.setBackgroundColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_5_1));
                portraitMonthText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_3));
            } else {
                horizontalMonthText.setBackgroundDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_month_selected_bg));
                horizontalMonthText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_3));
            }
            regularTabSelected = true;
        } else {
            if (isPortraitMode()) {
                portraitMonthText.setBackgroundDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_portrait_bg));
                portraitMonthText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            } else {
                horizontalMonthText.setBackgroundDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_month_bg));
                horizontalMonthText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            }
        }

        if (cycleType == $FundCycleType.SEASON) { // 季
            if (isPortraitMode()) {
                portraitSeasonText.setBackgroundColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_5_1));
                portraitSeasonText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_3));
            } else {
                horizontalSeasonText.setBackgroundColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_4));
                horizontalSeasonText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_3));
            }
            regularTabSelected = true;
        } else {
            if (isPortraitMode()) {
                portraitSeasonText.setBackgroundDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_portrait_bg));
                portraitSeasonText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            } else {
                horizontalSeasonText.setBackgroundColor(
                        SkinColors.getSkinColor(R.color.otc_fund_horizontal_btn_bg));
                horizontalSeasonText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            }
        }

        if (cycleType == $FundCycleType.HALFYEAR) { // 半年
            if (isPortraitMode()) {
                portraitHalfYearText.setBackgroundColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_5_1));
                portraitHalfYearText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_3));
            } else {
                horizontalHalfYearText.setBackgroundColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_4));
                horizontalHalfYearText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_3));
            }
            regularTabSelected = true;
        } else {
            if (isPortraitMode()) {
                portraitHalfYearText.setBackgroundDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_portrait_bg));
                portraitHalfYearText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            } else {
                horizontalHalfYearText.setBackgroundColor(
                        SkinColors.getSkinColor(R.color.otc_fund_horizontal_btn_bg));
                horizontalHalfYearText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            }
        }

        if (cycleType == $FundCycleType.ONEYEAR) { // 年
            if (isPortraitMode()) {
                portraitYearText.setBackgroundColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_5_1));
                portraitYearText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_3));
            } else {
                horizontalYearText.setBackgroundColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_4));
                horizontalYearText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_3));
            }
            regularTabSelected = true;
        } else {
            if (isPortraitMode()) {
                portraitYearText.setBackgroundDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_portrait_bg));
                portraitYearText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            } else {
                horizontalYearText.setBackgroundColor(
                        SkinColors.getSkinColor(R.color.otc_fund_horizontal_btn_bg));
                horizontalYearText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            }
        }

        if (regularTabSelected) {
            if (isPortraitMode()) {
                portraitMoreView.setBackgroundDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_portrait_bg));
                portraitMoreText.setText("更多");
                portraitMoreText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                portraitMoreArrow.setImageDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_more));
            } else {
                horizontalMoreView.setBackgroundDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_more_bg));
                horizontalMoreText.setText("更多");
                horizontalMoreText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                horizontalMoreArrow.setImageDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_more));
            }
        } else {
            // Any cycle other than THREEYEARS, FIVEYEARS or THISYEAR shows the fourth ("成立来")
            // label.
            if (isPortraitMode()) {
                if (cycleType == $FundCycleType.THREEYEARS) {
                    portraitMoreText.setText("近3年");
                } else if (cycleType == $FundCycleType.FIVEYEARS) {
                    portraitMoreText.setText("近5年");
                } else if (cycleType == $FundCycleType.THISYEAR) {
                    portraitMoreText.setText("今年来");
                } else {
                    portraitMoreText.setText("成立来");
                }
                portraitMoreView.setBackgroundColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_5_1));
                portraitMoreText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_3));
                portraitMoreArrow.setImageDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_more_selected));
            } else {
                if (cycleType == $FundCycleType.THREEYEARS) {
                    horizontalMoreText.setText("近3年");
                } else if (cycleType == $FundCycleType.FIVEYEARS) {
                    horizontalMoreText.setText("近5年");
                } else if (cycleType == $FundCycleType.THISYEAR) {
                    horizontalMoreText.setText("今年来");
                } else {
                    horizontalMoreText.setText("成立来");
                }
                horizontalMoreView.setBackgroundDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_more_selected_bg));
                horizontalMoreText.setTextColor(
                        SkinColors.getSkinColor(R.color.em_skin_color_3));
                horizontalMoreArrow.setImageDrawable(
                        SkinColors.getSkinDrawable(R.drawable.otc_fund_cycle_more_selected));
            }
        }
    }

    @Override
    public void refresh() {
        // Without data for the current cycle, the loading message is shown instead of another
        // cycle's chart.
        if (cycleDataMap.get(cycleType) == null) {
            showLoading("正在加载...");
            return;
        }
        drawChart();
    }

    private void drawChart() {
        chartLayer.setTagListener(dialogListener);
        ChartConfig config = cycleDataMap.get(cycleType);
        if (config != null) {
            try {
                // The layer gets config.copy(). On CloneNotSupportedException setStockData is
                // skipped and the layer keeps whatever it held before.
                chartLayer.setStockData(config.copy());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        chartView.drawLayer(6, new ChartView.Layer[]{chartLayer});
    }

    private void showLoading(String tips) {
        MessageLayer messageLayer = new MessageLayer();
        messageLayer.setText(tips);
        chartView.drawLayer(6, new ChartView.Layer[]{messageLayer});
    }

    /**
     * Row budget sent as maxCount: twice the larger of screen width minus the left padding and
     * chart width, capped at 1850. A 1080 px screen and a 1000 px chart give 2160, capped to 1850;
     * 720 and 700 give 1440.
     */
    private int maxVisibleCount() {
        int splashScreenWidth = ScreenUtils.getScreenWidth() - this.chartLeftPadding;
        int chartViewWidth = chartView.getWidth();
        return Math.min(Math.max(splashScreenWidth, chartViewWidth) * 2, 1850);
    }

    /**
     * Returns null for a reply without rows, which updateCycleData treats as no new data.
     */
    private long[][] parseFundData($FundCycleType cycleType, TypedDataMap[] dataArr) {
        if (dataArr == null) {
            return null;
        }
        long[][] historyData;
        int count = dataArr.length;
        Logger3.d(TAG, String.format("[parseFundData]cycleType: %s, count: %s", cycleType, count));
        // Tab type 3 rows are date, fundValue, trackIndexAccEarning, marker, similarAvgAccEarning
        // and accEarningBaseOnPerformance. Missing numbers become Integer.MAX_VALUE, which
        // computeDataRange skips.
        if (fundTabType == 3) {
            historyData = new long[count][6];
            boolean showSelected = false;
            boolean showBenchmark = false;
            for (int i = 0; i < count; i++) {
                historyData[i][0] = dataArr[i].getOrDefault(FundHistoryProtocol.date, 0L);
                historyData[i][1] = dataArr[i].getOrDefault(FundHistoryProtocol.fundValue, Integer.MAX_VALUE);
                historyData[i][2] = dataArr[i].getOrDefault(FundHistoryProtocol.trackIndexAccEarning, Integer.MAX_VALUE);

                // -1 marks the row as not yet checked by fillQuanXiDates.
                historyData[i][3] = -1;

                historyData[i][4] = dataArr[i].getOrDefault(FundHistoryProtocol.similarAvgAccEarning, Integer.MAX_VALUE);
                historyData[i][5] = dataArr[i].getOrDefault(FundHistoryProtocol.accEarningBaseOnPerformance, Integer.MAX_VALUE);
                // showSelected becomes true once any row has column 5 and drives setShowBenchmark.
                // showBenchmark becomes true once any row has column 4 and drives
                // setShowPeerAverage.
                if (!showSelected && historyData[i][5] != Integer.MAX_VALUE) {
                    showSelected = true;
                }
                if (!showBenchmark && historyData[i][4] != Integer.MAX_VALUE) {
                    showBenchmark = true;
                }
            }
            this.chartLayer.setShowBenchmark(showSelected);
            this.chartLayer.setShowPeerAverage(showBenchmark);
        } else {
            historyData = new long[count][5];
            for (int i = 0; i < count; i++) {
                historyData[i][0] = dataArr[i].getOrDefault(FundCycleProtocol.date, 0L);
                // Tab types 2 and 4 put similarAvgAccEarning in column 1 and fundValue in column
                // 2; every other tab type reverses them.
                if (fundTabType == 2 || fundTabType == 4) {
                    historyData[i][1] = dataArr[i].getOrDefault(FundCycleProtocol.similarAvgAccEarning, 0);
                    historyData[i][2] = dataArr[i].getOrDefault(FundCycleProtocol.fundValue, 0);
                } else {
                    historyData[i][1] = dataArr[i].getOrDefault(FundCycleProtocol.fundValue, 0);
                    historyData[i][2] = dataArr[i].getOrDefault(FundCycleProtocol.similarAvgAccEarning, 0);
                }
                historyData[i][3] = -1;//与除息日有关 等待填充
                historyData[i][4] = dataArr[i].getOrDefault(FundCycleProtocol.trackIndexAccEarning, 0);
            }
        }

        return historyData;
    }

    /**
     * 更新周期数据
     *
     * @param cycleType 周期
     * @param data      数据
     */
    public void updateCycleData($FundCycleType cycleType, long[][] data) {
        // With no new rows and no cached config there is nothing to update, as when QuanXi dates
        // arrive before any history.
        ChartConfig config = cycleDataMap.get(cycleType);

        if (data == null && config == null) {
            return;
        }

        // The config is created and cached on the first data for this cycle, so switching back to
        // that cycle later draws without waiting.
        if (config == null) {
            config = new ChartConfig(1);
            cycleDataMap.put(cycleType, config);
        }
        config.symbol = stockCode;
        config.market = stockType;
        config.precision = sourceTypeBackup;
        config.scale = sourceType;
        // The whole series is shown: pageStart goes to 0, and pageEnd goes to the row count
        // whenever new rows are supplied.
        config.pageStart = 0;
        config.step = 0;
        config.fundCycle = cycleType;
        // Null data keeps the existing rows and only refreshes the metadata, the range and the
        // QuanXi markers.
        if (data != null) {
            config.history = data;
            config.pageEnd = config.history.length;
        }
        computeDataRange(config);
        // Markers are written in place into the cached rows.
        fillQuanXiDates(config.history);
    }

    /**
     * 根据数据重新计算最高和最低点
     */
    public void computeDataRange(ChartConfig stockChartConfig) {
        // Scans rows from pageStart for the largest and smallest value, skipping Integer.MAX_VALUE
        // entries and casting each kept value to int.
        long[][] data = stockChartConfig.history;
        if (data == null) {
            return;
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int i = stockChartConfig.pageStart, k = data.length; i < k; i++) {
            if (data[i][1] != Integer.MAX_VALUE) {
                if (data[i][1] > max)
                    max = (int) data[i][1];
                if (data[i][1] < min)
                    min = (int) data[i][1];
            }
            // Tab type 3 also ranges columns 2, 4 and 5. Tab types 2 and 5 add column 4 only for
            // money funds. Every other tab type uses column 1 alone.
            if (fundTabType == 3) {
                if (data[i][2] != Integer.MAX_VALUE) {
                    if (data[i][2] > max)
                        max = (int) data[i][2];
                    if (data[i][2] < min)
                        min = (int) data[i][2];
                }
                if (data[i][4] != Integer.MAX_VALUE) {
                    if (data[i][4] > max)
                        max = (int) data[i][4];
                    if (data[i][4] < min)
                        min = (int) data[i][4];
                }
                if (data[i][5] != Integer.MAX_VALUE) {
                    if (data[i][5] > max)
                        max = (int) data[i][5];
                    if (data[i][5] < min)
                        min = (int) data[i][5];
                }
            } else if (fundTabType == 2 || fundTabType == 5) {
                if (getStock().isOtcMoneyFund()) {
                    if (data[i][4] != Integer.MAX_VALUE) {
                        if (data[i][4] > max)
                            max = (int) data[i][4];
                        if (data[i][4] < min)
                            min = (int) data[i][4];
                    }
                }
            }

        }
        // A flat series gets a 20-unit band, so a max and min of 500 become 510 and 490. If every
        // value was skipped, max stays Integer.MIN_VALUE and min Integer.MAX_VALUE.
        if (max == min) {
            max += 10;
            min -= 10;
        }
        // The range is stored with the maximum in fromTime and the minimum in toTime.
        stockChartConfig.fromTime = max;
        stockChartConfig.toTime = min;
    }

    /**
     * 给日k数据填充除息日信息
     * 用k线数据中的日期和除息日数据比对
     *
     * @param data k线数据
     */
    private void fillQuanXiDates(long[][] data) {
        // Runs only for OTC funds that have cached dates. Until the dates arrive, rows keep -1 and
        // are handled later through NOTIFY_UPDATE_CYCLE_DATA.
        if (data == null)
            return;
        ArrayList<QuanXi> quanxiDates = getCachedDates();
        if (!isOtcFund())
            return;
        if (quanxiDates == null)
            return;
        for (int i = 0; i < data.length; i++) {
            // Only rows still at -1 are examined, so each row is resolved once.
            if (data[i][3] == -1) {
                for (int j = 0; j < quanxiDates.size(); j++) {
                    // A row takes a QuanXi date that equals its own date or falls strictly between
                    // the previous row's date and its own. Rows dated 20 and 25 with a QuanXi date
                    // of 23 mark the 25 row with 23.
                    if (data[i][0] == quanxiDates.get(j).getDate()) {
                        data[i][3] = quanxiDates.get(j).getDate();
                        break;
                    }
                    if (i > 0 && data[i - 1][0] < quanxiDates.get(j).getDate() && data[i][0] > quanxiDates.get(j).getDate()) {
                        data[i][3] = quanxiDates.get(j).getDate();
                        break;
                    }
                    // Written after each candidate that does not match, so a row with no match
                    // ends as 0. With an empty date list, rows stay -1.
                    data[i][3] = 0;//普通类型
                }
            }
        }
    }

    /**
     * Dates for the bound stock only; null while no stock is bound or nothing is cached yet.
     */
    private synchronized ArrayList<QuanXi> getCachedDates() {
        Stock stock = this.stock;
        if (stock == null) {
            return null;
        }
        return dateCache.get(stock.getStockCodeWithMarket() + "DATE");
    }

    /**
     * Null lists are not stored. Storing posts NOTIFY_UPDATE_CYCLE_DATA so the main thread
     * reapplies the dates to the current cycle; that case does not read msg.obj.
     */
    private synchronized void cacheDates(String code, ArrayList<QuanXi> datas) {
        if (datas != null) {
            dateCache.put(code + "DATE", datas);
            Message msg = Message.obtain();
            msg.what = NOTIFY_UPDATE_CYCLE_DATA;
            msg.obj = new TypedDataMap();
            dataHandler.sendMessage(msg);
        }
    }

    /**
     * Same keying as getCachedDates, with the DETAIL suffix.
     */
    private synchronized ArrayList<QuanXi> getCachedDetails() {
        Stock stock = this.stock;
        if (stock == null) {
            return null;
        }
        return detailCache.get(stock.getStockCodeWithMarket() + "DETAIL");
    }

    /**
     * Details are only cached here; onEvent passes them to the dialog itself.
     */
    private synchronized void cacheDetails(String code, ArrayList<QuanXi> list) {
        if (list != null) {
            detailCache.put(code + "DETAIL", list);
        }
    }

    /**
     * 当前K线显示是否为场外基金
     *
     * @return true-场外基金, false-非场外基金
     */
    private boolean isOtcFund() {
        // False while no stock is bound, so QuanXi requests and markers are skipped.
        Stock stock = this.stock;
        if (stock == null) {
            return false;
        }
        return stock.isOtcFund();
    }

    /**
     * Tag taps on the chart open the shared date dialog. Cached details fill it at once; otherwise
     * OTC funds show loading and request details, and onEvent routes the reply into dialogHelper.
     */
    private final KLineMainIndexLayer.TagListener dialogListener = new KLineMainIndexLayer.TagListener() {

        @Override
        public void onTagSelected(String tag) {
            AlertDialog dialog = dialogHelper.createDialog(getActivity());
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    DialogUtils.showDialogSafely(getActivity(), dialog);
                }
            }
            dialogHelper.setDate(tag);
            ArrayList<QuanXi> datas = getCachedDetails();
            if (datas != null) {
                dialogHelper.showItems(datas);
            } else {
                if (isOtcFund()) {
                    dialogHelper.showLoading();
                    detailRequestId = KlineDataService.getInstance().requestQuanXiDetails(stockCode, "", "");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so QuanXi replies arrive even while the fragment
        // is inactive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.e(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收服务器返回的数据
     */
    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPoster ep) {
        // ThreadMode.POSTING runs this on the thread that posted the event. Type 201 with
        // quanXiRequestId is the dates reply and type 200 with detailRequestId is the details
        // reply; any other event is ignored.
        if (ep == null)
            return;
        if (ep.success) {
            if (ep.type == 201 && quanXiRequestId == ep.requestId) {
                cacheDates(stock.getStockCodeWithMarket(), (ArrayList<QuanXi>) ep.data);
            } else if (ep.type == 200 && detailRequestId == ep.requestId) {
                cacheDetails(stock.getStockCodeWithMarket(), (ArrayList<QuanXi>) ep.data);
                dialogHelper.showItems((ArrayList<QuanXi>) ep.data);
            }
        } else {
            // A failed dates request leaves nothing cached, so the next onActivate asks again.
            if (ep.type == 201 && quanXiRequestId == ep.requestId) {
                // nothing to do
            } else if (ep.type == 200 && detailRequestId == ep.requestId) {
                dialogHelper.showError();
            }
        }
    }

    /**
     * 切换周期
     *
     * @param cycle 周期
     */
    private void switchCycle($FundCycleType cycle) {
        // The crosshair is hidden first, because its selectedIndex belongs to the old cycle's
        // config.
        hideCrosshair();
        cycleType = cycle;
        updateCycleTabs(cycle);
        // The cycle is saved as toValue()-1 so bindCycleViews can restore it.
        StockChartManager.setTabIndex(cycle.toValue().shortValue() - 1);
        // refresh shows the cached series for the new cycle, or loading, and requestData then asks
        // for fresh rows for it.
        refresh();
        requestData();
    }

    public void adjustHeight(final int diffHeight) {
        // Posted to the UI thread. It is ignored before the views exist and in modes without a
        // fixed height; diffHeight 20 gives 358dp.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!viewsInitialized) {
                    return;
                }
                if (!isFixedHeight()) {
                    return;
                }
                ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                lp.height = ScreenUtils.dpToPx(338 + diffHeight);
                rootView.setLayoutParams(lp);
            }
        });
    }

    public boolean isFixedHeight() {
        ChartMode mode = getMode();
        // The fixed height applies only in portrait, outside SELF_STOCK_LAND_CHART and both
        // compare modes.
        return isPortrait && getMode() != ChartMode.SELF_STOCK_LAND_CHART
                && mode != ChartMode.COMPARE_CHART_NO1 && mode != ChartMode.COMPARE_CHART_NO2;
    }

    private boolean isPortraitMode() {
        // Decides which tab group bindCycleViews shows and updateCycleTabs styles.
        return isPortrait || getMode() == ChartMode.SELF_STOCK_LAND_CHART;
    }

    private void initTrackStocks(Stock stock) {
        // Loads the compare-index templates for group 3 from static config. A null result keeps
        // the previous list.
        List<OtcCompareIndexItem> templates = StaticConfigManager.getInstance().getTemplates(3, OtcCompareIndexItem.class);
        if (templates != null) {
            this.templates.clear();
            this.templates.addAll(templates);
        }

        // Money funds skip the lookup and keep securityInfo as it was. Other funds read it from
        // the SecurityInnerCode cache under the pure code plus ".OF", the same key
        // requestSecurityInfo writes.
        if (stock != null && !stock.isOtcMoneyFund()) {
            String secCode = String.format("%s.OF", StockMarketUtil.getPureCode(stock.getStockCodeWithMarket()));
            securityInfo = querySecurityInfo(secCode);
            if (securityInfo != null) {
                chartLayer.setHelpText(securityInfo.benchmark);
            }
        }

        // The local templates may be null here; initTrackStock only uses it in a log line.
        initTrackStock(stock, securityInfo, templates);

        // The index list is built around the current index if there is one, otherwise around the
        // default.
        initTrackIndexList(currentTrackStock == null ? defaultTrackStock : currentTrackStock);
    }

    private void initTrackStock(Stock stock, BenchmarkProtocol.BenchmarkItem stockInfo, List<OtcCompareIndexItem> templates) {
        // Both track stocks are cleared first. The old default is kept only as the fallback for a
        // null or non-OTC stock.
        Stock defaultStockTemp = defaultTrackStock;
        defaultTrackStock = null;
        currentTrackStock = null;

        // No stock: keep the old default or use SH000300, and leave currentTrackStock null.
        if (stock == null) {
            if (defaultStockTemp == null) {
                defaultTrackStock = new Stock("SH000300", "沪深300");
            } else {
                defaultTrackStock = defaultStockTemp;
            }

            Logger3.d(TAG, String.format("[initTrackStock] return. stock[%s], templates[%s]",
                    stock == null, templates == null ? "null" : "empty"));
            return;
        }

        if (!stock.isOtcFund()) {
            if (defaultStockTemp == null) {
                defaultTrackStock = new Stock("SH000300", "沪深300");
            } else {
                defaultTrackStock = defaultStockTemp;
            }

            Logger3.d(TAG, String.format("stock[%s] is not otc.", stock.getClearStockMarketStr()));
            return;
        }

        Stock tempStock;
        int stockType = stock.getStockType();

        // Stock types 1, 2, 4, 5, 10, 11 and 15 use SH000300, and types 3 and 9 use SH000012, each
        // as both default and current. Types 6 to 8 use the benchmark's index. Any other type gets
        // SH000001 as default only.
        switch (stockType) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 10:
            case 11:
            case 15:
                tempStock = new Stock("SH000300", "沪深300");
                currentTrackStock = tempStock;
                break;

            case 3:
            case 9:
                tempStock = new Stock("SH000012", "国债指数");
                currentTrackStock = tempStock;
                break;

            case 6:
            case 7:
            case 8:
                // If the benchmark index cannot be resolved, SH000300 becomes the default only and
                // currentTrackStock stays null.
                tempStock = resolveTrackStock(stockInfo);
                if (tempStock == null) {
                    // 从表里没有查询到股票
                    tempStock = new Stock("SH000300", "沪深300");
                } else {
                    currentTrackStock = tempStock;
                }
                break;

            default:
                tempStock = new Stock("SH000001", "上证指数");
                break;
        }

        Logger3.d(TAG, String.format("after [initTrackStock], default[%s], current[%s]",
                tempStock.getStockCodeWithMarket(),
                currentTrackStock == null ? "null" : currentTrackStock.getStockCodeWithMarket()));

        // Wherever currentTrackStock was set above, the default is the same object.
        defaultTrackStock = tempStock;
    }

    private void initTrackIndexList(Stock refStock) {
        Logger3.d(TAG, String.format("[initCurTrackIndexList]Current track stock: %s",
                refStock == null ? "null" : refStock.getStockCodeWithMarket()));

        Stock tempStock;
        List<OtcCompareIndexItem> templates = this.templates;

        // The list is rebuilt from templates, skipping null entries, non-numeric markets and empty
        // codes.
        trackStockList.clear();
        tempStock = null;
        for (OtcCompareIndexItem template : templates) {
            if (template == null) {
                continue;
            }

            int marketCode;
            try {
                marketCode = Integer.parseInt(template.getMarket());
            } catch (Throwable t) {
                continue;
            }

            String stockCodeWithMarket = StockMarketUtil.buildCodeWithMarket(marketCode, template.getCode());
            if (TextUtils.isEmpty(stockCodeWithMarket)) {
                continue;
            }

            String stockName = template.getName();
            Stock newStock = new Stock(stockCodeWithMarket, stockName);

            // The template that matches refStock, compared case-insensitively, is held back so it
            // can be put first.
            if (refStock != null && stockCodeWithMarket.equalsIgnoreCase(refStock.getStockCodeWithMarket())) {
                tempStock = newStock;
                continue;
            }

            // Entries without a name get tryFixStockCodeWithMarket before they are listed.
            if (TextUtils.isEmpty(stockName)) {
                newStock.tryFixStockCodeWithMarket();
            }

            trackStockList.add(newStock);
        }

        // A non-null refStock always ends up first: as its template entry if one matched,
        // otherwise itself. Templates A, B, C with ref B give [B, A, C]; with ref D they give [D,
        // A, B, C].
        if (tempStock != null) {
            trackStockList.add(0, tempStock);
        } else if (refStock != null) {
            trackStockList.add(0, refStock);
        }
    }

    private BenchmarkProtocol.BenchmarkItem querySecurityInfo(String secCode) {
        // Reads only the local SecurityInnerCode cache. A missing response, result or item list
        // returns null, and only the first item is used.
        BenchmarkProtocol.BenchmarkResponse resp = CommonCache.where("SecurityInnerCode").key(secCode).get(BenchmarkProtocol.BenchmarkResponse.class);
        if (resp == null) {
            return null;
        }

        BenchmarkProtocol.BenchmarkList result = resp.getResult();
        if (result == null) {
            return null;
        }

        List<BenchmarkProtocol.BenchmarkItem> data = result.getData();
        if (data == null || data.size() < 1) {
            return null;
        }
        return data.get(0);
    }

    /**
     * Returns null for a missing info or an empty index code.
     */
    private Stock resolveTrackStock(BenchmarkProtocol.BenchmarkItem info) {
        if (info == null) {
            return null;
        }
        String name = info.indexNameAbbr;
        String indexCode = info.indexCode;

        if (TextUtils.isEmpty(indexCode)) {
            return null;
        }

        // A code of the form "X.Y" becomes buildCodeWithMarket(getMarketTypeCode(Y), X); a code
        // without a dot is used as it is.
        int pointIndex = indexCode.indexOf('.');
        if (pointIndex >= 0) {
            indexCode = StockMarketUtil.buildCodeWithMarket(
                    StockMarketUtil.getMarketTypeCode(info.indexCode.substring(pointIndex + 1)),
                    indexCode.substring(0, pointIndex));
        }

        // An index that the local stock database does not know falls back to defaultTrackStock.
        // initTrackStock has just set that to null, so from there this path yields null.
        Stock queriedStock = StockDataBaseHelper.getInstance().getStockByCode(indexCode);
        if (queriedStock == null) {
            return defaultTrackStock;
        }


        // The returned stock carries the benchmark's indexNameAbbr as its name.
        Stock result = new Stock(indexCode, name);
        result.tryFixStockCodeWithMarket();
        return result;
    }

    private void requestData() {
        Stock stock = this.stock;
        // Requests go out only for a bound OTC fund whose isToWindowsServer() is true.
        if (stock == null || stock.isToWindowsServer() == false
                || !stock.isOtcFund()) {
            Logger3.d(TAG, String.format("[sendRequest]return, stock[%s]",
                    stock == null ? "null" : stock.getStockCodeWithMarket()));
            return;
        }

        // P5512 is sent on every call, before the history request.
        request5512(stock);
        if (fundTabType == 3) {
            Stock currentTrackStock = this.currentTrackStock;
            if (currentTrackStock != null) {
                request6131(stock, currentTrackStock);
            }
            // The benchmark request is sent once per reset. Its reply calls requestData again,
            // which then sends P6131 with the resolved index.
            if (trackRequested == false) {
                trackRequested = true;
                requestSecurityInfo(stock);
            }
            return;
        }

        request6130(stock);
    }

    /**
     * 请求6130
     */
    private void request6130(final Stock stock) {
        // cycleType is read at call time, so the request matches the tab last chosen by
        // switchCycle.
        $FundCycleType cycle = cycleType;
        int maxCount = maxVisibleCount();
        long marketId = StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket());
        String code = StockMarketUtil.getPureCode(stock.getStockCodeWithMarket());

        TypedDataMap params = new TypedDataMap();
        params.put2(FundCycleProtocol.marketId, marketId);
        params.put2(FundCycleProtocol.code, code);
        // The cycle is converted to the P6130 FundCycleType, and the request type depends on
        // whether the fund is a money fund.
        params.put2(FundCycleProtocol.cycle, $FundCycleType.fromSynonym(FundCycleType.class, cycle));
        params.put2(FundCycleProtocol.requestType,
                stock.isOtcMoneyFund() ? RequestType.MONEYFUND : RequestType.OTCFUND);

        params.put2(FundCycleProtocol.maxCount, maxCount);
        Logger3.d(TAG, String.format("marketId[%s], code[%s], cycle[%s], maxCount[%s]",
                marketId, stock.getStockCodeWithMarket(), cycle, maxCount));

        // The tag combines TAG, "P6130" and reqTagSuffix. The job is bound to this fragment, tied
        // to the COMM market session and repeated by LoopJob's default policy.
        SocketRequestBuilder.of(new FundCycleProtocol(),
                String.format("%s_P6130%s", TAG, reqTagSuffix)).addFields(params).build()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        TypedDataMap data = j.getResult();
                        // Replies without a cycle are dropped, and failures only log, so the chart
                        // keeps its loading message or its last rows.
                        if (data != null && data.get(FundCycleProtocol.cycle) != null) {
                            Message msg = Message.obtain();
                            msg.what = NOTIFY_P6130_SUCC;
                            msg.obj = data;
                            dataHandler.sendMessage(msg);
                        }
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        Logger3.e(TAG, "6130 request failed.");
                    }
                }).bindFragment(this).onMarketSession(MarketSessionLife.COMM).repeatPolicy(LoopJob.DEFAULT_REPEAT_POLICY)
                .buildRequestJob().build().start();
    }

    /**
     * Message codes for dataHandler. NOTIFY_UPDATE_CYCLE_DATA shares 0 with NOTIFY_HIDE_CROSSHAIR,
     * but the two are sent to different handlers.
     */
    private static final int NOTIFY_P6130_SUCC = 103;
    private static final int NOTIFY_UPDATE_CYCLE_DATA = 0;
    private static final int NOTIFY_P6131_SUCC = 102;
    private static final int NOTIFY_SECURITY_INFO = 101;
    private static final int NOTIFY_5512_SUCC = 104;

    /**
     * Repeats requestData's checks, then also needs a track index with a non-empty pure code.
     */
    private void request6131(final Stock stock, final Stock currentTrackIndex) {
        if (stock == null || stock.isToWindowsServer() == false
                || !stock.isOtcFund()) {
            return;
        }

        $FundCycleType cycle = cycleType;
        int maxCount = maxVisibleCount();
        long marketId = StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket());
        String code = StockMarketUtil.getPureCode(stock.getStockCodeWithMarket());

        String trackCode;
        long trackMarketId;
        if (currentTrackIndex == null) {
            Logger3.e(TAG, "Missing currentTrackIndex.");
            return;
        }

        trackCode = StockMarketUtil.getPureCode(currentTrackIndex.getStockCodeWithMarket());
        if (TextUtils.isEmpty(trackCode)) {
            Logger3.e(TAG, "trackStockCode is empty.");
            return;
        }
        // The track market comes from the index Stock's own getMarketValue, while the fund's
        // market comes from StockMarketUtil.
        trackMarketId = currentTrackIndex.getMarketValue();

        TypedDataMap params = new TypedDataMap();
        params.put2(FundHistoryProtocol.marketId, marketId);
        params.put2(FundHistoryProtocol.code, code);
        params.put2(FundHistoryProtocol.cycle, $FundCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6131.dto.FundCycleType.class, cycle));
        params.put2(FundHistoryProtocol.maxCount, maxCount);

        params.put2(FundHistoryProtocol.trackMarketId, trackMarketId);
        params.put2(FundHistoryProtocol.trackIndexCode, trackCode);
        Logger3.d(TAG, String.format("track[%s.%s], marketId[%s], code[%s], cycle[%s], maxCount[%s]",
                trackMarketId, trackCode, marketId, stock.getStockCodeWithMarket(), cycle, maxCount));

        // Unlike P6130, this job sets LoopJob's default interval and no market session.
        SocketRequestBuilder.of(new FundHistoryProtocol(),
                String.format("%s_P6131_%s", TAG, reqTagSuffix)).addFields(params).build()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        TypedDataMap data = j.getResult();
                        // The requested index is stamped into the reply so the handler can make it
                        // current.
                        if (data != null) {
                            data.put2(TRACK_INDEX_KEY, currentTrackIndex);
                        }
                        Message msg = Message.obtain();
                        msg.what = NOTIFY_P6131_SUCC;
                        msg.obj = data;
                        dataHandler.sendMessage(msg);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        Logger3.e(TAG, "P6131 request failed.");
                        // Failure posts the same code with no object, which the handler treats as
                        // a reason to fall back to the default index.
                        dataHandler.sendEmptyMessage(NOTIFY_P6131_SUCC);
                    }
                }).bindFragment(this).repeatPolicy(LoopJob.DEFAULT_REPEAT_POLICY)
                .interval(LoopJob.DEFAULT_INTERVAL)
                .build().start();
    }

    /**
     * Money funds have no benchmark lookup. secCode is the pure code plus ".OF", the key that
     * querySecurityInfo reads.
     */
    private void requestSecurityInfo(Stock stock) {
        if (stock == null || stock.isOtcMoneyFund()) {
            return;
        }

        final String secCode = String.format("%s.OF",
                StockMarketUtil.getPureCode(stock.getStockCodeWithMarket()));
        RequestJobBuilder.of(new BenchmarkProtocol.BenchmarkRequest(secCode),
                String.format("%s-SecurityInnerCode", TAG))
                .setRequestHandler(new HttpContracts.RequestHandler<BenchmarkProtocol.BenchmarkRequest>() {
                    // The handler builds the result from the cached response for secCode, or
                    // returns null when nothing is cached.
                    @Override
                    public TypedDataMap handle(BenchmarkProtocol.BenchmarkRequest request) {
                        BenchmarkProtocol.BenchmarkResponse resp = CommonCache.where("SecurityInnerCode").key(secCode).get(BenchmarkProtocol.BenchmarkResponse.class);
                        if (resp == null) {
                            return null;
                        }
                        return new TypedDataMap().put2(BenchmarkProtocol.responseData, resp);
                    }
                }).onSuccess(new JobCallback2() {
            @Override
            public void run(Job j) {
                TypedDataMap data = j.getResult();
                // Every exit path posts NOTIFY_SECURITY_INFO: with the first benchmark item as obj
                // on success, and without an obj otherwise.
                int msgObj = NOTIFY_SECURITY_INFO;
                Message msg = Message.obtain();
                msg.what = msgObj;
                if (data == null) {
                    dataHandler.sendMessage(msg);
                    return;
                }

                BenchmarkProtocol.BenchmarkResponse resp = data.get(BenchmarkProtocol.responseData);
                if (resp == null) {
                    Logger3.e(TAG, "SecurityInnerCode resp is null.");
                    dataHandler.sendMessage(msg);
                    return;
                }
                // The response is cached for 1,200,000 ms (20 minutes), where initTrackStocks and
                // querySecurityInfo can read it.
                CommonCache.where("SecurityInnerCode").key(secCode)
                        .expireIn(1200000L).put(resp);
                Logger3.d(TAG, String.format("SecurityInnerCode request return. json: %s.",
                        JsonUtil2.toJson(resp)));

                BenchmarkProtocol.BenchmarkList result = resp.getResult();
                if (result == null) {
                    dataHandler.sendMessage(msg);
                    return;
                }
                List<BenchmarkProtocol.BenchmarkItem> trackStocks = result.getData();
                if (trackStocks == null || trackStocks.size() < 1) {
                    dataHandler.sendMessage(msg);
                    return;
                }

                msg.obj = trackStocks.get(0);
                dataHandler.sendMessage(msg);
            }
        }).onFail(new JobCallback2() {
            @Override
            public void run(Job j) {
                dataHandler.sendEmptyMessage(NOTIFY_SECURITY_INFO);
            }
        }).bindFragment(this).build().start();
    }

    /**
     * 请求5512
     */
    private void request5512(final Stock stock) {
        if (stock == null)
            return;

        String stockCodeWithMarket = stock.getStockCodeWithMarket();
        TypedDataMap params = new TypedDataMap();
        // Asks with PushType.REQUEST for the otcDays field only.
        params.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        params.put2(DepthQuoteProtocol.codeField, stockCodeWithMarket);
        SocketField[] fieldList = new SocketField[]{DepthQuoteProtocol.otcDays};
        params.put2(DepthQuoteProtocol.fieldIdList, fieldList);
        String reqTag = String.format("%s-P5512", TAG);
        // In COMPARE_CHART_NO2 mode the tag gets an extra suffix, so that chart's request carries
        // a different tag.
        if (getMode() == ChartMode.COMPARE_CHART_NO2) {
            reqTag += "-COMPARE_CHART";
        }

        SocketRequestBuilder.of(new DepthQuoteProtocol(),
                reqTag).addFields(params).build()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        TypedDataMap data = j.getResult();
                        // Null results are ignored; the handler reads the field map out of the
                        // reply.
                        if (data == null) {
                            return;
                        }
                        Message msg = Message.obtain();
                        msg.what = NOTIFY_5512_SUCC;
                        msg.obj = data;
                        dataHandler.sendMessage(msg);
                    }
                })
                .bindFragment(this).onMarketSession(MarketSessionLife.COMM).repeatPolicy(LoopJob.DEFAULT_REPEAT_POLICY)
                .build().start();
    }
}
