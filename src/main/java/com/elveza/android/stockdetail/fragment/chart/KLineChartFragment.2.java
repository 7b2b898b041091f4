package com.elveza.android.stockdetail.fragment.chart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.elveza.account.AccountManager;
import com.elveza.android.activity.StockConfigActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.drawing.DrawingBoard;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.lib.router.Router;
import com.elveza.android.sdk.net.socket.protocol.p5096.StockKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6030.KlineRequest;
import com.elveza.android.sdk.net.socket.protocol.p6060.HistoryKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.bean.KLineData;
import com.elveza.android.stockdetail.chart.layout.ChartMetrics;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.dialog.DateListDialog;
import com.elveza.config.DealInfoConfig;
import com.elveza.config.QuotaAdConfig;
import com.elveza.service.bean.RZRQInfo;
import com.elveza.service.events.EventPoster;
import com.elveza.stock.bean.Stock;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * K线
 */

public class KLineChartFragment extends ChartFragment implements KLineMainIndexLayer.CloseListener {
    /**
     * Static, so shared by every instance of this fragment, as are isPortrait, visibleBarCount and
     * isFuquanLoaded.
     */
    public static int displayCount = 1;

    private static boolean isFuquanLoaded;

    public static int visibleBarCount = 12;

    public static boolean isPortrait = true;

    /**
     * Read once when the class loads. onZoomClicked changes it in place and writes it back through
     * KLineConfigHolder.config.update.
     */
    private static KLineConfigData klineConfig = KLineConfigHolder.config.get();

    /**
     * Parallel to maVisible and maEnabled: entry i of each describes the same moving average,
     * eight in all.
     */
    public static final int[] maPeriods = {5, 10, 20, 30, 60, 120, 250, 90};

    public static final boolean[] maVisible = {true, true, true, false, false, false, false, false};

    public long[][] dataQuarterly;
    public long[][] dataN;
    public long[][] dataMonthly;
    public long[][] dataMinute;
    public long[][] dailySeries;
    public long[][] amountSeries;

    private View rootView;
    private int requestId;
    private int pushCount;
    private int indexSize;
    private Stock stock;
    private KLineIntervalStatisticsView statisticsView;
    private KLineData klineData;
    private Stock coverStock;

    public long[][] dataYearly;
    public long[][] boardData;
    public long[][] dataRaw5;
    public long[][] dataRaw6;
    public long[][] amountRows;
    public long[][] amountData;
    public long[][] seriesData;

    private ChartView chartView = new ChartView(AppContextHolder.getContext());

    private int[] cycleFlags = {-1, -1, -1, -1, 0, 0, 0, 0, 0};
    /**
     * 编辑模式
     */
    private boolean dataReady = false;
    private DateListDialog dataCache = new DateListDialog();

    public boolean[] maEnabled = {true, true, true, false, false, false, false,
            false};

    /**
     * getDisplayMode() is evaluated when the fragment object is constructed, before onCreate.
     */
    private ChartConfig chartData = new ChartConfig(getDisplayMode());

    private $KlineCycleType cycleType = $KlineCycleType.DAY;

    private String stockCode = "SH600000";

    public boolean excludeSuspended = false;
    private final KLineMainIndexLayer indicatorLayer = new
			    KLineMainIndexLayer(this);

	TitleLayer chartLayers = new TitleLayer();

    /***********************区间统计****************************/
    private boolean isCostLineShown = false;
    /**
     * -1 marks "no range chosen". It is overwritten only by a user move or an enabled series in
     * onRegionChanged.
     */
    private long rangeStartKey = -1L;
    private long rangeEndKey = -1L;
    private boolean needsRedraw = false;

    // 各组数据返回后移除对应标记，全部返回后请求买卖点
    private String flagTodayHisKey = "flagtodayhis";

	class StatisticsSeries extends KLineIntervalStatisticsView
			.CoordinateSystem {
        boolean enabled = false;
		long[] values;

		public StatisticsSeries(int length, int barWidth, long[] values,
		                        boolean isRegionStatisticsEnabled) {
			super(length, barWidth);
			this.values = values;
			this.enabled = isRegionStatisticsEnabled;
		}

		public long[] getValues() {
			return values;
		}

		/**
		 * Returns -1 when there are no values or the index is at or past count. -1 is also the "no
		 * range" value of rangeStartKey and rangeEndKey.
		 */
		public long valueAt(int index) {
			if (values == null || values.length == 0 || index >= count) {
				return -1;
			}
			return values[index];
		}
	}

    /**
     * Drives the follow-up requests once the K-line data has arrived. flagTodayHisKey starts as
     * "flagtodayhis" and each response type strips one token. Repeats do nothing because replace()
     * on an absent token is a no-op, so arrival order doesn't matter.
     */
    private Handler hisFlagHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!isMmdAvailable()){
                return;
            }
            switch (msg.what) {
                case 5096:
                    // 5096 and 5531 both clear the "today" token, so either response counts as
                    // that group having returned.
                    flagTodayHisKey = flagTodayHisKey.replace("today", "");
                    break;
                case 5056:
                    flagTodayHisKey = flagTodayHisKey.replace("flag", "");
                    break;
                case 6019:
                case 6060:
                    flagTodayHisKey = flagTodayHisKey.replace("his", "");
                    break;
                case 5531:
                    flagTodayHisKey = flagTodayHisKey.replace("today", "");
                    break;
                case 5512:
                    flagTodayHisKey = flagTodayHisKey.replace("flag", "");
                    break;
            }

            // Empty means all three tokens are gone. The key is then parked at "send", which
            // contains none of the tokens, so later responses can't clear it again and the initial
            // requests fire only once per cycle.
            if (TextUtils.isEmpty(flagTodayHisKey)) {
                flagTodayHisKey = "send";
                if (cycleType == $KlineCycleType.DAY && DealInfoConfig.tradePoint.get()) {
                    requestTradePoint(false, false);
                }
                //请求持仓成本数据
                if (DealInfoConfig.costLine.get()) {
                    requestCostLine(false);
                }
            } else {
                // After "send", only responses whose code is above 6000 (6019 and 6060 here)
                // re-request trade points, passing true for the first argument.
                if (cycleType == $KlineCycleType.DAY && DealInfoConfig.tradePoint.get() && flagTodayHisKey.equals
                        ("send")) {
                    if (msg.what > 6000) {
                        requestTradePoint(true, false);
                    }
                }
            }
        }
    };

	private boolean isCoverReady = false;

	private Handler dataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped until coverStock is set, so klineData is not touched before
            // then.
            if (null == coverStock) {
                return;
            }

            switch (msg.what) {
                // Returns instead of breaking, so this path skips the merge and markKlineReturned
                // below.
                case 0:
                    onKlineDataReceived(false);
                    return;
                case 6030:
                    klineData.isAdjusted = true;
                    klineData.includeSuspended = true;
                    if (msg.obj != null) {
                        TypedDataMap socketPack = ((TypedDataMap) msg.obj);
                        if (socketPack == null) {
                            break;
                        }
                        klineData.amountPrecision = (short) socketPack.get
		                        (KlineRequest.decimal).byteValue();
                        klineData.startTime = socketPack.get
		                        (KlineRequest.ipoPrice).intValue();
                        klineData.endTime = socketPack.get
		                        (KlineRequest.ipoDate).intValue();
                        // The first bar's key is compared before and after parsing.
                        // onKlineDataReceived gets true only when the earliest key is unchanged.
                        // An empty or null series counts as key 0.
                        long oldFirstKey = klineData.timeSeriesA != null && klineData.timeSeriesA.length > 0
                                ? klineData.timeSeriesA[0][0] : 0L;
                        klineData.timeSeriesA = parseKlineData(
                                socketPack.get(KlineRequest.tableData), true,
		                        klineData.cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue(),
                                klineData.timeSeriesA, false);
                        long newFirstKey = klineData.timeSeriesA != null && klineData.timeSeriesA.length > 0
                                ? klineData.timeSeriesA[0][0] : 0L;
                        onKlineDataReceived(oldFirstKey == newFirstKey);
                    }
                    break;
                case 5096:
                    if (msg.obj != null) {
                        TypedDataMap socketPack = ((TypedDataMap) msg.obj);
                        if (socketPack == null) {
                            break;
                        }
                        klineData.pricePrecision = (short) socketPack.get
                                (StockKlineProtocol.decimal).byteValue();
                        // This series keeps its own precision (pricePrecision), separate from
                        // amountPrecision on timeSeriesA. The merge below scales each series by
                        // its own precision.
                        klineData.timeSeriesB = parseKlineData(socketPack.get
                                        (StockKlineProtocol.tableData), false,
		                        klineData.cycleType.toValue().shortValue() < $KlineCycleType.DAY
		                                .toValue().shortValue(), klineData.timeSeriesB,
			                        isCoverReady);
                    }
                    break;
                case 6060:
                    klineData.isAdjusted = true;
                    klineData.includeSuspended = true;
                    if (msg.obj != null) {
                        TypedDataMap socketPack = ((TypedDataMap) msg.obj);
                        if (socketPack == null) {
                            break;
                        }
                        if(socketPack.get(HistoryKlineProtocol.headerValues)!=null){
                            klineData.amountPrecision = socketPack.get
                                    (HistoryKlineProtocol.headerValues).get(HistoryKlineProtocol.decimal)
                                    .shortValue();
                            klineData.startTime = socketPack.get(HistoryKlineProtocol.headerValues).get(HistoryKlineProtocol
                                    .ipoPrice).intValue();
                            klineData.endTime = socketPack.get(HistoryKlineProtocol.headerValues).get
                                    (HistoryKlineProtocol.ipoDate).longValue();
                        }
                        long oldFirstKey = klineData.timeSeriesA != null && klineData.timeSeriesA.length > 0
                                ? klineData.timeSeriesA[0][0] : 0L;
                        // This parse passes true as the last argument, where the 6030 path passes
                        // false and the 5096 path passes isCoverReady.
                        klineData.timeSeriesA = parseKlineData(
                                socketPack.get(HistoryKlineProtocol.tableData), true , klineData.cycleType
                                        .toValue().shortValue() < $KlineCycleType.DAY
                                        .toValue().shortValue(), klineData.timeSeriesA,true);
                        long newFirstKey = klineData.timeSeriesA != null && klineData.timeSeriesA.length > 0
                                ? klineData.timeSeriesA[0][0] : 0L;
                        onKlineDataReceived(oldFirstKey == newFirstKey);
                    }
                    break;
            }
            // Runs for every handled code except 0, including when msg.obj was null. timeSeriesC
            // is therefore always rebuilt from the current A and B series.
            klineData.timeSeriesC = KLineDataUtil.mergeKDataScaled
                    (klineData.timeSeriesA,
                            klineData.amountPrecision, klineData
                                    .timeSeriesB,
                            klineData.pricePrecision, klineData.cycleType);

            // includeSuspended is set only by the 6030 and 6060 paths, so a 5096 response alone
            // never refreshes the layers here.
            if (klineData.includeSuspended) {
                if (markKlineReturned(false, false)) {
                    refreshLayers();
                }
            }
        }
    };
	private final KLineMainIndexLayer.ToolbarListener toolbarListener = new
			KLineMainIndexLayer.ToolbarListener() {

        @Override
        public void onSettingClicked() {
            if (isPortrait) {
                TrackingUtil.trackStockEvent("fx.kx.qfq",
                        stock);
            } else {
                TrackingUtil.trackStockEvent("fx.kxhp.qfq",
                        stock);
            }
            showFuquanDialog();
        }

        @Override
        public void onDrawingClicked() {
            FragmentActivity activity = KLineChartFragment.this.getActivity();
            if (activity == null) {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(activity, StockConfigActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_STOCK", stock);
            bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.activity.KLineConfigActivity");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            TrackingUtil.trackStockEvent("fx.k.shenzhi",
                    stock);
        }

        @Override
        public void onCostClicked() {
            // isFuquanLoaded is static, so this toggle applies to every K-line fragment. The
            // open/close events are tracked only in landscape.
            if (isFuquanLoaded) {
                if (!isPortrait) {
                    TrackingUtil
                            .trackStockEvent("fx.kxhp.cm.close", stock);
                }
                isFuquanLoaded = false;
            } else {
                if (!isPortrait) {
                    TrackingUtil.trackStockEvent("fx.kxhp.cm.open",
                            stock);
                }
                isFuquanLoaded = true;
            }
            // Set before the posted refresh so the refresh redraws everything rather than reusing
            // the last frame.
            needsRedraw = true;

            fragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    scheduleCrossLineUpdate(0L);
                    updateStatisticsView(isCostLineShown);
                    refresh();
                }
            });
        }

        @Override
        public void onTradeClicked() {
            if (!isPortrait) {
                if (dataReady) {
                    TrackingUtil.trackStockEvent
                            ("fx.kxhp.hx.close", stock);
                } else {
                    TrackingUtil.trackStockEvent
                            ("fx.kxhp.hx.open", stock);
                }
                DrawingBoard drawingBoard = getDrawingBoard();
                int indicatorHeight = indicatorLayer.getToolbarHeight();
                int immersiveTopGap = ChartMetrics.getImmersiveTopGap();
                if (drawingBoard != null) {
                    ViewGroup.LayoutParams params = drawingBoard.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) params).topMargin = ScreenUtils.dpToPx(65.0F)
                                + indicatorHeight - immersiveTopGap;
                        drawingBoard.setLayoutParams(params);
                    }
                }
            }

            // dataReady is the edit-mode flag. Entering or leaving edit mode always switches
            // interval statistics off, and onMarkClicked always leaves edit mode, so the two are
            // never on together.
            setEditMode(!dataReady);

            setStatisticsOn(false);

            fragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayers();
                }
            });

        }

        @Override
        public void onMarkClicked() {
            setEditMode(false);
            setStatisticsOn(!isCostLineShown);
            // The tracked tag is chosen from isCostLineShown as read after setStatisticsOn.
            if (isCostLineShown) {
                TrackingUtil.trackStockEvent
                        ("fx.kxhp.qjtj.open", stock);
            } else {
                TrackingUtil.trackStockEvent
                        ("fx.kxhp.qjtj.close", stock);
            }

            fragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayers();
                }
            });
        }

        @Override
        public void onZoomClicked() {
            // Toggling the DK points requires login. Without it the login route opens instead.
            if (AccountManager.isLogin()) {
                if (KLineConfigData.checkHasIndexDKPoint()) {
                    if (klineConfig.isShowDKPoint()) {
                        klineConfig.setShowDKPoint(false);
                        if (isPortrait) {
                            TrackingUtil.trackStockEvent
                                    ("fx.kx.dk.close", stock);
                        } else {
                            TrackingUtil.trackStockEvent
                                    ("fx.kxhp.dk.close", stock);
                        }
                    } else {
                        klineConfig.setShowDKPoint(true);
                        if (isPortrait) {
                            TrackingUtil.trackStockEvent("fx.kx.dk.open",
                                    stock);
                        } else {
                            TrackingUtil.trackStockEvent(
                                    "fx.kxhp.dk.open", stock);
                        }
                    }
                    KLineConfigHolder.config.update(klineConfig);

                    fragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayers();
                        }
                    });
                } else {
                    if (QuotaAdConfig.dkAdSwitch.get() == 1) {
                        ActivityLauncher.openUrl(getContext(), QuotaAdConfig.dkSpreadUrl.get());
                    } else {
                        ActivityLauncher.openUrl(getContext(), QuotaAdConfig.dkSpreadUrl.get());
                    }
                }
            } else {
                FragmentActivity activity = KLineChartFragment.this.getActivity();
                if (activity == null) {
                    return;
                }
                Router.newBuilder("account", "login").open(activity);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_klinechart, container,
                false);
        ((LinearLayout) rootView.findViewById(R.id.chartview_ll))
                .addView(chartView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        chartView.setName("KLineChartView");
        chartView.setDebugable(true);

        // Statistics are recomputed for the new size before the forced full redraw.
        chartView.setOnSizeChangedListener(new ChartView.SizeChangedListener
                () {
            @Override
            public void onViewSized(int width, int height, int oldWidth, int
                    oldHeight) {
                updateStatisticsView(isCostLineShown);
                needsRedraw = true;
                refresh();
            }
        });

        statisticsView = (KLineIntervalStatisticsView) rootView.findViewById(R.id.statistics_view);

        statisticsView.setCloseButtonClickListener(new
                KLineIntervalStatisticsView.CloseButtonClickListener() {
            @Override
            public void onCloseClicked() {
                TrackingUtil.trackStockEvent("fx.kxhp.qjtj.close", stock);
                setStatisticsOn(false);
                fragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayers();
                    }
                });
            }
        });

        statisticsView.setRegionChangedListener(new KLineIntervalStatisticsView
                .RegionChangedListener() {
            @Override
            public void onRegionChanged(String reason, KLineIntervalStatisticsView.CoordinateSystem coordinate,
                              int startIndex, int endIndex) {
                KLineChartFragment.StatisticsSeries coordinateSeries =
                        (KLineChartFragment.StatisticsSeries) coordinate;
                long startKey = coordinateSeries
                        .valueAt(startIndex);
                long endKey = coordinateSeries.valueAt(endIndex);
                // The chosen range is kept only for user drags or when region statistics are
                // enabled. Other region changes still recompute statistics but leave the stored
                // keys alone.
                if (reason.startsWith("REGION_CHANGING_REASON_USER_MOVE")
		                || coordinateSeries.enabled) {
                    rangeStartKey = startKey;
                    rangeEndKey = endKey;
                }

                // Statistics are computed against chartData.copy(), not chartData itself. Any
                // exception is printed and swallowed so it never leaves the listener.
                try {
                    ChartConfig data = chartData.copy();
                    updateRegionStatistics(data, startKey, endKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }
    /**
     * POSTING runs this on whatever thread posted the event. Each response is accepted only if its
     * requestId matches the field for that type: pushCount for 201, indexSize for 200, requestId
     * for 205.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPoster eventPoster) {
        if(eventPoster == null) {
            return;
        }
        if (eventPoster.success) {
            if (eventPoster.type == 201 && pushCount == eventPoster.requestId) {
                // Assumes stock is already set when a matching response arrives.
                updateRemoteData(stock.getStockCodeWithMarket(), (ArrayList) eventPoster.data);
            } else if (eventPoster.type == 200 && indexSize == eventPoster.requestId) {
                updateQuanXiData(stock.getStockCodeWithMarket(), (ArrayList) eventPoster.data);
                dataCache.showItems((ArrayList) eventPoster.data);
            } else if (eventPoster.type == 205 && requestId == eventPoster.requestId) {
                // At least two entries are read. Index 0 is compared against the map's key 0 and
                // index 1 against key -1.
                RZRQInfo[] rzrqInfos = (RZRQInfo[]) eventPoster.ext;
                HashMap<Integer, RZRQInfo> localDataMap = KLineDataUtil.getRzrqInfos
                        (stockCode, cycleType.toValue().shortValue());
                boolean isNeedRefreshUI = false;
                // Key 0 keeps the earliest date seen (replaced by an older one) and key -1 the
                // latest (replaced by a newer one). Either replacement forces a UI refresh.
                if (localDataMap.get(0) == null || rzrqInfos[0].getDate
                        () < localDataMap.get(0)
                        .getDate()) {
                    localDataMap.put(0, rzrqInfos[0]);
                    isNeedRefreshUI = true;
                }
                if (localDataMap.get(-1) == null || rzrqInfos[1].getDate
                        () > localDataMap
                        .get(-1).getDate()) {
                    localDataMap.put(-1, rzrqInfos[1]);
                    isNeedRefreshUI = true;
                }
                HashMap<Integer, RZRQInfo> netDataMap = (HashMap<Integer, RZRQInfo>) eventPoster.data;
                // putAll runs after the bound checks, so entries in netDataMap under 0 or -1
                // overwrite the bounds just set.
                localDataMap.putAll(netDataMap);

                if (isNeedRefreshUI) {
                    // removeMessages before sending collapses back-to-back updates into one
                    // pending refresh.
                    refreshHandler.removeMessages(0);
                    refreshHandler.sendEmptyMessage(0);
                } else {
                    if (markKlineReturned(false, false)) {
                        refresh();
                    }
                }
            }
        } else if (eventPoster.type != 201 || pushCount != eventPoster.requestId) {
            if (eventPoster.type == 200 && indexSize == eventPoster.requestId) {
                dataCache.showError();
            }
        }
    }

    /**
     * The layout change runs on fragmentHandler's thread, whatever thread calls this.
     */
    public void postSetIndex(final int index) {
        fragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                updateButtonLayout(index);
            }
        });
    }

}
