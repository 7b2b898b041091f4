package com.elveza.android.stockdetail.fragment.chart;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.header.attr.PackageAttr;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5096.StockKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531;
import com.elveza.android.sdk.net.socket.protocol.p5531.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p5531.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019;
import com.elveza.android.sdk.net.socket.protocol.p6030.KlineRequest;
import com.elveza.android.sdk.net.socket.protocol.p6060.HistoryKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.timesync.TimeSyncProtocol;
import com.elveza.android.sdk.net.socket.request.RequestHooks;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stockdetail.fragment.chart.layer.IndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.LogUtil;
import com.elveza.service.bean.QuanXi;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This chart fragment loads candlestick data from a today snapshot and a history table, and merges
 * them when markKlineReturned reports the pair complete. Which protocols are used depends on
 * whether the stock goes to the Windows server.
 */
public class KLineChartFragment extends ChartFragment implements
        KLineMainIndexLayer.CloseListener {

    /**
     * This field is static, so it is shared by every instance of the fragment.
     */
    public static int displayCount = 1;
    public static int visibleBarCount = 12;
    public static boolean autoRefresh = true;
    /**
     * This static cache is shared by all instances and outlives any one fragment.
     */
    private static HashMap<String, ArrayList<QuanXi>> quanXiCache2 = new HashMap<>();
    /**
     * The config is fetched once when the class loads, and every instance uses that same object.
     */
    private static KLineConfigData klineConfig = KLineConfigHolder.INSTANCE.get();
    /**
     * There are eight moving-average periods. maVisible and maEnabled are indexed in parallel with
     * this array, so all three must keep the same length and order.
     */
    public static final int[] maPeriods = new int[]{5, 10, 20, 30, 60, 120, 250, 90};
    public static final boolean[] maVisible = new boolean[]{true, true, true, false, false, false, false, false};
    IndexLayer[] indexLayers;
    public long[][] cachedKlineData;
    private long[][] cachedVolumeData;
    public long[][] adjustedKlineData;
    public long[][] boardData;
    private long[][] baseVolumes;
    public long[][] amountRows;
    public long[][] amountData;
    public long[][] capitalGame;
    public long[][] macdData;
    public long[][] kdjData;
    public long[][] rsiData;
    public long[][] bollData;
    public long[][] wrData;
    public long[][] dmiData;
    public long[][] biasData;
    public long[][] obvData;
    public long[][] cciData;
    public long[][] rocData;
    public long[][] vrData;
    public long[][] crData;
    public long[][] volumeRows;
    public long[][] maData;
    public long[][] expmaData;
    private double[][] extraSeries;
    private int chartBottom;
    /**
     * The first four entries start at -1 and are cleared to 0 by history responses according to
     * getPeriod(). The last five start at 0 and stay there.
     */
    private int[] cycleFlags = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 0};
    private int stockGroup;
    private long requestTime;
    private long endDate;
    private int pushCount;
    private Stock stock;
    private String[] indexNames;
    private Stock lastStock;
    private Job klineJob;
    private Job currentKlineJob;
    private Job stockStatusJob;
    private boolean isHistoryLoading = false;
    /**
     * This suffix is appended to every request tag, and history tags also add the position.
     */
    private String requestSuffix = "";
    private $FuquanType fuquanType = $FuquanType.QIAN_FUQUAN;
    public boolean[] maEnabled = new boolean[]{true, true, true, false, false,
            false, false, false};
    private LinearLayout btnLayout;
    private $KlineCycleType cycleType = $KlineCycleType.DAY;
    private boolean useNewProtocol = false;
    private short priceDigits = 2;
    private short amountUnit = 4;
    private short rightOffset = 4;
    /**
     * This is the default until the depth quote returns a time zone.
     */
    private String timeZoneId = "Asia/Shanghai";
    private boolean isTodayKlineReturned = false;
    private boolean historyReturned = false;
    private boolean isNormalStatus = false;
    private int latestTime = 0;
    private int minuteCount = 0;
    private long lastTime = 0;
    private RongZiRongQuanFlag rongZiFlag = RongZiRongQuanFlag.NON_RZRQ;
    private boolean isHgtStock = false;
    private boolean isExtended = false;
    private boolean isStockConnect = false;

    public boolean excludeSuspended = false;

    TitleLayer chartLayers = new TitleLayer();

    private boolean hasKlineMoveRequested = false;

    /**
     * Every message posted here clears the cross line; its content is ignored.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearCrossLine();
            super.handleMessage(msg);
        }
    };

    private boolean pendingRefresh = false;

    /**
     * This coordinate system for interval statistics is backed by a raw value array. count comes
     * from the superclass.
     */
    class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem {

        boolean enabled = false;
        long[] values;

        public long[] getValues() {
            return values;
        }

        public StatisticsSeries(int count, int recentValue, long[] values,
                                boolean enabled) {
            super(count, recentValue);
            this.values = values;
            this.enabled = enabled;
        }

        /**
         * This returns -1 for a missing or empty array and for any index at or beyond count. An
         * index below count but past the end of the array, or a negative index, still throws.
         */
        @Override
        public long valueAt(int index) {
            if (values == null || values.length == 0 || index >= count)
                return -1;
            else
                return values[index];
        }
    }

    /**
     * This starts the requests for the current stock. The today snapshot is always requested, and
     * the history table only when isHis is true. requestCount sets the history bar count and the
     * initial 5096 count. hisPosition selects the request type and position for history.
     */
    private void requestKline(boolean isHis, final int hisPosition,
                              final int requestCount) {

        // With no stock, nothing is requested, not even index data.
        if (stock == null)
            return;

        $KlineCycleType newCycleType;
        // The Windows server path sends the depth quote, the 5531 today snapshot and the 6019
        // history. The other path sends time sync, the 5056 quote, the 5096 today snapshot, and
        // either 6060 or 6030 history.
        if (stock.isToWindowsServer()) {
            TypedDataMap param1 = new TypedDataMap();
            param1.put(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
            param1.put(NatureProtocol.pushType, PushType.REQUEST);
            param1.put(DepthQuoteProtocol.fieldIdList, new SocketField[]{
                    DepthQuoteProtocol.huGangTongFlag,
                    DepthQuoteProtocol.shenGuTongFlag,
                    DepthQuoteProtocol.timezoneId});

            SocketRequestBuilder.create(new DepthQuoteProtocol(),
                            "KLineChartFragment_P5512" + requestSuffix).params(param1)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(final Job job) {
                            TypedDataMap map = job.getResult();
                            // attr is read only when map is present.
                            PackageAttr attr = map == null ? null : map.get(PackageCodec.attr);

                            if (map != null && !attr.hasError()) {
                                TypedDataMap valueMap = map.get(
                                        DepthQuoteProtocol.fieldValues);

                                if (valueMap != null) {
                                    isHgtStock = valueMap
                                            .get(DepthQuoteProtocol.huGangTongFlag) == HuGangTongFlag.HGT;
                                    isExtended = valueMap
                                            .get(DepthQuoteProtocol.shenGuTongFlag) == ShenGuTongFlag.SGT;
                                    // The stock counts as connected when either the HGT flag or
                                    // the SGT flag is set.
                                    if (isHgtStock || isExtended) {
                                        isStockConnect = true;
                                    } else {
                                        isStockConnect = false;
                                    }

                                    // This falls back to the same default as the field initializer
                                    // when no time zone is returned.
                                    timeZoneId = valueMap.getOrDefault(DepthQuoteProtocol.timezoneId, "Asia/Shanghai");
                                    LogUtil.e("KLineChartFragment", "timeZone = " + timeZoneId);
                                }
                                // Removing before sending keeps at most one pending 5512 message,
                                // so repeated loop responses collapse into one.
                                hisFlagHandler.removeMessages(5512);
                                hisFlagHandler.sendEmptyMessage(5512);
                            }
                        }
                    }).onFail(new JobCallback() {
                        @Override
                        public void run(Job job1) {
                        }
                    }).bindTo(this).withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();

            // 5531快照，日线以上的周期按日线请求
            if (cycleType.toValue() > $KlineCycleType.DAY.toValue()) {
                newCycleType = $KlineCycleType.DAY;
            } else {
                newCycleType = cycleType;
            }

            TypedDataMap param3 = new TypedDataMap();
            param3.put(KlineProtocol5531.stockCode, stock.getStockCodeWithMarket());
            param3.put(NatureProtocol.pushType, PushType.REQUEST);
            // This uses newCycleType, so weekly or monthly charts get daily bars for today, while
            // the history request keeps the real cycle.
            param3.put(KlineProtocol5531.cycle, $KlineCycleType.fromSynonym(
                    KlineCycleType.class, newCycleType));
            param3.put(KlineProtocol5531.fuquan, $FuquanType.fromSynonym(
                    FuquanType.class, fuquanType));
            param3.put(KlineProtocol5531.fieldIdList, new SocketField[]{
                    KlineProtocol5531.fieldDate, KlineProtocol5531.fieldOpen,
                    KlineProtocol5531.fieldHigh, KlineProtocol5531.fieldLow,
                    KlineProtocol5531.fieldClose, KlineProtocol5531.fieldVolume,
                    KlineProtocol5531.fieldAmount, KlineProtocol5531.fieldChange,
                    KlineProtocol5531.fieldPrecision,
                    KlineProtocol5531.fieldTurnover, KlineProtocol5531.fieldFlag});

            param3.put(KlineProtocol5531.startIndex, 0);
            param3.put(KlineProtocol5531.startDate, 0L);

            LogUtil.e("KLineChartFragment", "$code：" + stock.getStockCodeWithMarket());
            LogUtil.e("KLineChartFragment", "$cycle：" + newCycleType);
            LogUtil.e("KLineChartFragment", "当日数据位置$position：" + "0");
            LogUtil.e("KLineChartFragment", "$fuquan：" + fuquanType);
            SocketRequestBuilder todayBuilder = SocketRequestBuilder.create(new KlineProtocol5531(),
                            "KLineChartFragment_P5531" + requestSuffix).params(param3)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(final Job job) {
                            TypedDataMap map = job.getResult();
                            if (map != null) {
                                rightOffset = map
                                        .get(KlineProtocol5531.rightOffsetValue)
                                        .byteValue();
                                priceDigits = map.get(KlineProtocol5531.priceDigitsValue)
                                        .byteValue();
                                // Cycles shorter than a day are flagged as intraday. newCycleType
                                // and cycleType differ only above DAY, so using cycleType here
                                // gives the same flag.
                                baseVolumes = convertRecords(map
                                                .get(KlineProtocol5531.klineRows).toArray(new TypedDataMap[0]),
                                        false, cycleType.toValue() < $KlineCycleType.DAY.toValue(),
                                        baseVolumes);
                                chartHandler.removeMessages(5531);
                                // The message carries the converted array as its obj.
                                chartHandler.sendMessage(chartHandler.obtainMessage(
                                        5531, baseVolumes));
                                hisFlagHandler.removeMessages(5531);
                                hisFlagHandler.sendEmptyMessage(5531);
                                LogUtil.e("KLineChartFragment", "当日 isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                // The merge and refresh run only when markKlineReturned accepts
                                // this today arrival. The same merge call sits in every success
                                // path and every valid-result failure path, so it runs from
                                // whichever arrival completes the pair.
                                if (markKlineReturned(true, false)) {
                                    setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                    refresh();
                                }
                            }
                        }
                    }).onFail(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            LogUtil.e("KLineChartFragment", "当日 onFail isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                            // A failure that still carries a usable result counts as the today
                            // arrival. The merge then proceeds with whatever baseVolumes already
                            // holds.
                            if (hasValidJobResult(job)) {
                                hisFlagHandler.removeMessages(5531);
                                hisFlagHandler.sendEmptyMessage(5531);
                                if (markKlineReturned(true, false)) {
                                    setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                    refresh();
                                }
                            }
                        }
                    }).bindTo(this);

            LoopJob.Life life = KLineConfigData.getTimeManagerLife(stock.getStockCodeWithMarket(), stock.getStockType());
            // HK stocks without permission get a looping today job, and all others get a single
            // prepared job. Both use the same life.
            if (KLineConfigData.isHKStock(stock.getStockCodeWithMarket()) && !PermissionManager.hasPermission()) {
                klineJob = todayBuilder
                        .withLife(life)
                        .withLoop(LoopJob.DEFAULT_LOOP).build();
            } else {
                klineJob = todayBuilder
                        .withLife(life)
                        .prepare().build();
            }
            klineJob.start();

            // 历史 k线数据 6019
            if (isHis) {
                // This is cleared before the history request is built, so the arrival check waits
                // for this round's history rather than an earlier one.
                historyReturned = false;
                TypedDataMap typedDataMap = new TypedDataMap();
                typedDataMap.put(KlineProtocol6019.market, (short) StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));

                typedDataMap.put(KlineProtocol6019.code, stock.getCode());

                typedDataMap.put(KlineProtocol6019.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6019.dto.KlineCycleType.class, cycleType));
                typedDataMap.put(KlineProtocol6019.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6019.dto.FuquanType.class, fuquanType));
                typedDataMap.put(KlineProtocol6019.requestCount, (long) requestCount);
                typedDataMap.put(KlineProtocol6019.startDate, 0L);

                LogUtil.e("KLineChartFragment", "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
                LogUtil.e("KLineChartFragment", "$code：" + stock.getCode());
                LogUtil.e("KLineChartFragment", "$cycle：" + cycleType);
                LogUtil.e("KLineChartFragment", "$fuquan：" + fuquanType + "  " + typedDataMap.get(KlineProtocol6019.fuquan));
                LogUtil.e("KLineChartFragment", "请求根数$requestCount：" + requestCount);
                LogUtil.e("KLineChartFragment", "历史数据位置his_position：" + hisPosition);
                // A nonzero position sends request type 5 with that position, and zero sends type
                // 2 with position 0. The 6060 and 6030 paths below follow the same rule.
                if (hisPosition != 0) {
                    LogUtil.e("KLineChartFragment", "$requestType：5");
                    typedDataMap.put(KlineProtocol6019.requestType, (byte) 5);
                    typedDataMap.put(KlineProtocol6019.hisPosition, (long) hisPosition);
                } else {
                    LogUtil.e("KLineChartFragment", "$requestType：2");
                    typedDataMap.put(KlineProtocol6019.requestType, (byte) 2);
                    typedDataMap.put(KlineProtocol6019.hisPosition, (long) 0);
                }

                // The tag includes hisPosition, so each history position runs as its own request.
                SocketRequestBuilder klinePreBuilder = SocketRequestBuilder.create(
                                new KlineProtocol6019(),
                                "KLineChartFragment_P6019" + requestSuffix + "_" + hisPosition).params(typedDataMap)
                        .onSuccess(new JobCallback() {
                            @Override
                            public void run(final Job job) {
                                isHistoryLoading = false;
                                TypedDataMap map = job.getResult();
                                if (map != null) {
                                    // This clears entries from min(getPeriod()/4, 3) up to 3. For
                                    // example, a period of 9 clears entries 2 and 3 and leaves 0
                                    // and 1 as they were. A period of 12 or more clears only entry
                                    // 3. Entries 4 to 8 are never touched here.
                                    if (getPeriod() < 4) {
                                        cycleFlags[0] = cycleFlags[1] = cycleFlags[2] = cycleFlags[3] = 0;
                                    } else if ((getPeriod() >= 4)
                                            && (getPeriod() < 8)) {
                                        cycleFlags[1] = cycleFlags[2] = cycleFlags[3] = 0;
                                    } else if ((getPeriod() >= 8)
                                            && (getPeriod() < 12)) {
                                        cycleFlags[2] = cycleFlags[3] = 0;
                                    } else if (getPeriod() >= 12) {
                                        cycleFlags[3] = 0;
                                    }
                                    stockGroup = map
                                            .get(KlineProtocol6019.stockGroupValue)
                                            .intValue();
                                    amountUnit = map
                                            .get(KlineProtocol6019.amountUnitValue)
                                            .byteValue();
                                    requestTime = map.get(KlineProtocol6019.requestTimeValue).intValue();
                                    endDate = map.get(KlineProtocol6019.endDateValue).longValue();
                                    // The intraday flag comes from the cycle echoed in the
                                    // response, not from the cycleType field.
                                    cachedVolumeData = convertRecords(
                                            map.get(KlineProtocol6019.tableData),
                                            true,
                                            map.get(KlineProtocol6019.cycle)
                                                    .toValue() < $KlineCycleType.DAY.toValue(),
                                            cachedVolumeData);
                                    // This runs after cachedVolumeData has been replaced, so it
                                    // sees the new rows.
                                    fillQuanXiDates(cachedVolumeData);
                                    hisFlagHandler.removeMessages(6019);
                                    hisFlagHandler.sendEmptyMessage(6019);
                                    // This is cleared on every history arrival, whether success or
                                    // valid-result failure.
                                    hasKlineMoveRequested = false;
                                    LogUtil.e("KLineChartFragment", "历史hasKlineMoveRequested:" + hasKlineMoveRequested + " isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                    if (markKlineReturned(false, true)) {
                                        setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                        refresh();
                                    }
                                }
                            }
                        })
                        .onFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                LogUtil.e("KLineChartFragment", "历史 onFail isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                // A failure with a usable result counts as the history arrival.
                                // Otherwise isHistoryLoading is set to true and nothing is merged.
                                if (hasValidJobResult(job)) {
                                    isHistoryLoading = false;
                                    hisFlagHandler.removeMessages(6019);
                                    hisFlagHandler.sendEmptyMessage(6019);
                                    hasKlineMoveRequested = false;

                                    if (markKlineReturned(false, true)) {
                                        setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                        refresh();
                                    }
                                } else {
                                    isHistoryLoading = true;
                                }
                            }
                        }).bindTo(this);

                // 6019历史
                if (stock.isGangGu()) {
                    klinePreBuilder.withLife(MarketSessionLife.HK).withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                } else if (stock.isUSA()) {
                    klinePreBuilder.withLife(MarketSessionLife.NYSE).withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                } else if (StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())) {
                    klinePreBuilder.withLife(MarketSessionLife.UK).withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                } else {
                    klinePreBuilder.withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                }
            }
        } else {
            // 获取服务器时间
            SocketRequestBuilder.create(new TimeSyncProtocol(), "KLineChartFragment_P5023" + requestSuffix).params(new TypedDataMap())
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(final Job job) {
                            TypedDataMap map = job.getResult();
                            if (map != null) {
                                latestTime = map.get(TimeSyncProtocol.rawTime).intValue();
                                int date = map.get(TimeSyncProtocol.rawDate).intValue();
                                int[] times = TimeManager.computeTime(latestTime, date);
                                // computeTime combines the raw time and date, and entries 3, 4 and
                                // 5 of its result give the trading minute index.
                                minuteCount = KLineDataUtil.getTradingMinuteIndex(times[3], times[4], times[5]);
                            }
                        }
                    }).bindTo(this).withLife(MarketSessionLife.COMM).prepare().build().start();

            TypedDataMap stockQuoteParamMap = new TypedDataMap();
            stockQuoteParamMap.put(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
            stockQuoteParamMap.put(NatureProtocol.pushType, PushType.REQUEST);
            stockQuoteParamMap.put(StockQuoteProtocol.fieldIdList,
                    new SocketField[]{
                            StockQuoteProtocol.decimalNum,
                            StockQuoteProtocol.stockStatus,
                            StockQuoteProtocol.volume,
                            StockQuoteProtocol.rongZiRongQuanFlag,
                            StockQuoteProtocol.huGuTongFlag,
                            StockQuoteProtocol.shenGuTong});

            stockStatusJob = SocketRequestBuilder.create(new StockQuoteProtocol(), "KLineChartFragment_P5056" + requestSuffix).params(stockQuoteParamMap).onSuccess(new JobCallback() {
                @Override
                public void run(final Job job) {
                    TypedDataMap typedDataMap = job.getResult();
                    if (null != typedDataMap) {
                        PackageAttr attr = typedDataMap.get(PackageCodec.attr);
                        TypedDataMap map = typedDataMap.get(StockQuoteProtocol.fieldValues);
                        // lastTime and priceDigits are taken even when attr reports an error. The
                        // status, margin and connect flags are updated only on success.
                        lastTime = map.get(StockQuoteProtocol.volume).longValue();
                        priceDigits = map.get(StockQuoteProtocol.decimalNum).byteValue();
                        if (!attr.hasError()) {//获取成功
                            isNormalStatus = map.get(StockQuoteProtocol.stockStatus) == StockStatus.NORMAL;
                            rongZiFlag = map.get(StockQuoteProtocol.rongZiRongQuanFlag);
                            //沪股通
                            isHgtStock = map.get(StockQuoteProtocol.huGuTongFlag) == HuGuTongFlag.HGT;
                            //深股通
                            isExtended = map.get(StockQuoteProtocol.shenGuTong) == com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag.SGT;
                            hisFlagHandler.removeMessages(5056);
                            hisFlagHandler.sendEmptyMessage(5056);
                        }
                    }
                }
            }).onFail(new JobCallback() {
                @Override
                public void run(Job job) {
                }
            }).bindTo(this).withLife(MarketSessionLife.COMM)
                    .prepare().build();

            stockStatusJob.start();

            // 5096快照，日线以上的周期只请求一根日线
            int requestSize;
            // Above DAY, one daily bar is enough for the today snapshot. This is only the initial
            // count, because beforeSend recomputes it.
            if (cycleType.toValue() > $KlineCycleType.DAY.toValue()) {
                requestSize = 1;
            } else {
                requestSize = requestCount;
            }

            if (cycleType.toValue() > $KlineCycleType.DAY.toValue()) {
                newCycleType = $KlineCycleType.DAY;
            } else {
                newCycleType = cycleType;
            }

            TypedDataMap param2 = new TypedDataMap();
            param2.put(StockKlineProtocol.requestId, 1);
            param2.put(StockKlineProtocol.code, stock.getStockCodeWithMarket());
            param2.put(StockKlineProtocol.cycle, $KlineCycleType.fromSynonym(
                    com.elveza.android.sdk.net.socket.protocol.p5096.dto.KlineCycleType.class, newCycleType));
            param2.put(StockKlineProtocol.position, 0);
            param2.put(StockKlineProtocol.requestCount, (short) requestSize);
            // The fuquan value is mapped to this protocol's type, then adjusted by getVolFuquan
            // with the current getFuquanType().
            param2.put(StockKlineProtocol.fuquan, $FuquanType.fromSynonym(
                    com.elveza.android.sdk.net.socket.protocol.p5096.dto.FuquanType.class, fuquanType).getVolFuquan(getFuquanType()));

            // This is the initial value only; beforeSend rewrites both requestCount and
            // requestType before each send.
            param2.put(StockKlineProtocol.requestType,
                    klineConfig.isShowJingjia() ? RequestType.YES
                            : RequestType.NO);

            param2.put(StockKlineProtocol.fieldIdList,
                    StockKlineProtocol.getKlineFields());

            LogUtil.e("KLineChartFragment", "$code：" +
                    stock.getStockCodeWithMarket());
            LogUtil.e("KLineChartFragment", "$cycle：" + newCycleType);
            LogUtil.e("KLineChartFragment", "当日数据位置$position：" + "0");
            LogUtil.e("KLineChartFragment", "当日请求根数$requestCount：" + requestSize);

            LogUtil.e("KLineChartFragment", "$fuquan：" + fuquanType + "  " + param2.get(StockKlineProtocol.fuquan));


            SocketRequestBuilder builder = SocketRequestBuilder.create(new StockKlineProtocol(), "KLineChartFragment_P5096" + requestSuffix)
                    .params(param2)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(final Job job) {
                            TypedDataMap map = job.getResult();
                            if (null != map) {
                                rightOffset = map.get(StockKlineProtocol.decimal).byteValue();
                                // Only this path passes useNewProtocol as an extra argument to
                                // convertRecords.
                                baseVolumes = convertRecords(map.get(StockKlineProtocol.tableData), false, cycleType.toValue() < $KlineCycleType.DAY.toValue(), baseVolumes, useNewProtocol);
                                //发送消息去更新界面
                                chartHandler.removeMessages(5096);
                                chartHandler.sendMessage(chartHandler.obtainMessage(5096));

                                hisFlagHandler.removeMessages(5096);
                                hisFlagHandler.sendEmptyMessage(5096);

                                // dataHandler gets a fresh message each time without earlier ones
                                // being removed, unlike the other handlers here.
                                dataHandler.sendMessage(dataHandler.obtainMessage(0));
                                LogUtil.e("KLineChartFragment", "当日 isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                if (markKlineReturned(true, false)) {
                                    // This path merges with extraSeries, while the 5531 and
                                    // history paths call mergeKDataScaled without it.
                                    setKLineData(KLineDataUtil.mergeKDataScaledWithSeries(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType, extraSeries));
                                    refresh();
                                }
                            }
                        }
                    }).onFail(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            LogUtil.e("KLineChartFragment", "当日 onFail isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                            if (hasValidJobResult(job)) {
                                hisFlagHandler.removeMessages(5096);
                                hisFlagHandler.sendEmptyMessage(5096);
                                if (markKlineReturned(true, false)) {
                                    setKLineData(KLineDataUtil.mergeKDataScaledWithSeries(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType, extraSeries));
                                    refresh();
                                }
                            }
                        }
                    }).bindTo(this).withLife(MarketSessionLife.COMM);

            // 每次发送前按当前时间重新计算请求根数
            currentKlineJob = builder.prepare().beforeSend(new RequestHooks.PreSendListener() {
                @Override
                public void onPreSend(TypedDataMap typedDataMap) {
                    int cycleMillis = KLineDataUtil.getCycleMillis(cycleType);
                    int indexTime = KLineDataUtil.parseCycleTimeKey(cycleType, TimeManager.getTimeNow());
                    int requestSize = Math.max(1, TimeManager.computeCycleCount(0, indexTime, cycleMillis, calcVisibleCount(getPeriod())));
                    LogUtil.e("KLineChartFragment", "当日 doModifyParamBeforeSend  requestSize:" + requestSize + " isShowJingjia():" + klineConfig.isShowJingjia());
                    if (cycleType.toValue() > $KlineCycleType.DAY.toValue()) {
                        requestSize = 1;
                    }
                    param2.put(StockKlineProtocol.requestCount, (short) requestSize);
                    param2.put(StockKlineProtocol.requestType,
                            klineConfig.isShowJingjia() ? RequestType.YES
                                    : RequestType.NO);
                }

            }).build();

            currentKlineJob.start();


            if (isHis) {
                historyReturned = false;
                // useNewProtocol picks 6060 over 6030; both share the request type, position and
                // response handling.
                if (useNewProtocol) {
                    long marketLong = StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket());
                    TypedDataMap param = new TypedDataMap();
                    param.put(HistoryKlineProtocol.market, marketLong);
                    // A market value of 8 sends getRequestCode() instead of getCode().
                    if (marketLong == 8L) {
                        param.put(HistoryKlineProtocol.code, stock.getRequestCode());
                    } else {
                        param.put(HistoryKlineProtocol.code, stock.getCode());
                    }

                    param.put(HistoryKlineProtocol.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol
                            .p6060.dto.KlineCycleType.class, cycleType));
                    param.put(HistoryKlineProtocol.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol
                            .p6060.dto.FuquanType.class, fuquanType).getVolFuquan(getFuquanType()));
                    param.put(HistoryKlineProtocol.requestCount, (long) requestCount);

                    LogUtil.e("KLineChartFragment", "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
                    LogUtil.e("KLineChartFragment", "$code：" + stock.getCode());
                    LogUtil.e("KLineChartFragment", "$cycle：" + cycleType);
                    LogUtil.e("KLineChartFragment", "请求根数$requestCount：" + requestCount);
                    LogUtil.e("KLineChartFragment", "历史数据位置his_position：" + hisPosition);
                    if (hisPosition != 0) {
                        LogUtil.e("KLineChartFragment", "$requestType：5");
                        param.put(HistoryKlineProtocol.requestType, (short) 5);
                        param.put(HistoryKlineProtocol.endPosition, (long) hisPosition);
                    } else {
                        LogUtil.e("KLineChartFragment", "$requestType：2");
                        param.put(HistoryKlineProtocol.requestType, (short) 2);
                        param.put(HistoryKlineProtocol.endPosition, 0L);
                    }

                    // requestTime and endDate come from these header fields when the header is
                    // returned.
                    param.put(HistoryKlineProtocol.headerIdList, HistoryKlineProtocol
                            .getIpoFields());
                    param.put(HistoryKlineProtocol.fieldIdList, HistoryKlineProtocol
                            .getQuoteFields());

                    SocketRequestBuilder.create(new HistoryKlineProtocol(), ("KLineChartFragment_P6060" + requestSuffix + "_" + hisPosition))
                            .params(param).onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            isHistoryLoading = false;
                            TypedDataMap map = job.getResult();
                            if (null != map) {
                                if (getPeriod() < 4) {
                                    cycleFlags[0] = cycleFlags[1] = cycleFlags[2] = cycleFlags[3] = 0;
                                } else if ((getPeriod() >= 4)
                                        && (getPeriod() < 8)) {
                                    cycleFlags[1] = cycleFlags[2] = cycleFlags[3] = 0;
                                } else if ((getPeriod() >= 8)
                                        && (getPeriod() < 12)) {
                                    cycleFlags[2] = cycleFlags[3] = 0;
                                } else if (getPeriod() >= 12) {
                                    cycleFlags[3] = 0;
                                }

                                TypedDataMap headerMap = map.get(HistoryKlineProtocol.headerValues);
                                // When the header is absent, amountUnit, requestTime and endDate
                                // keep their previous values.
                                if (headerMap != null) {
                                    amountUnit = headerMap.get(HistoryKlineProtocol.decimal).shortValue();
                                    requestTime = map.get(HistoryKlineProtocol.headerValues).get(HistoryKlineProtocol.ipoPrice).intValue();
                                    endDate = map.get(HistoryKlineProtocol.headerValues).get(HistoryKlineProtocol.ipoDate).longValue();
                                }

                                // The last argument is true for 6060 and false for the 6030 path
                                // below.
                                cachedVolumeData = parseKlineResponse(
                                        map.get(HistoryKlineProtocol.tableData),
                                        true,
                                        cycleType.toValue() < $KlineCycleType.DAY.toValue(),
                                        cachedVolumeData, true);

                                fillQuanXiDates(cachedVolumeData);
                                // Unlike the 6019 path, history here also wakes the volume,
                                // indicator and data handlers. The first two are coalesced and
                                // dataHandler is not.
                                volumeHandler.removeMessages(0);
                                volumeHandler.sendEmptyMessage(0);
                                indicatorHandler.removeMessages(0);
                                indicatorHandler.sendEmptyMessage(0);
                                hisFlagHandler.removeMessages(6060);
                                hisFlagHandler.sendEmptyMessage(6060);
                                dataHandler.sendMessage(dataHandler.obtainMessage(0));
                                hasKlineMoveRequested = false;
                                LogUtil.e("KLineChartFragment", "历史hasKlineMoveRequested:" + hasKlineMoveRequested + " isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);

                                if (markKlineReturned(false, true)) {
                                    setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                    refresh();
                                }


                            }
                        }
                    })
                            .onFail(new JobCallback() {
                                @Override
                                public void run(Job job) {
                                    LogUtil.e("KLineChartFragment", "历史 onFail isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                    if (hasValidJobResult(job)) {
                                        isHistoryLoading = false;
                                        hisFlagHandler.removeMessages(6060);
                                        hisFlagHandler.sendEmptyMessage(6060);
                                        hasKlineMoveRequested = false;
                                        if (markKlineReturned(false, true)) {
                                            setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                            refresh();
                                        }
                                    } else {
                                        isHistoryLoading = true;
                                    }
                                }
                            })
                            .bindTo(this).withLife(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                } else {
                    long marketLong = StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket());
                    TypedDataMap typedDataMap = new TypedDataMap();
                    typedDataMap.put(KlineRequest.market, marketLong);
                    if (marketLong == 8L) {
                        typedDataMap.put(KlineRequest.code, stock.getRequestCode());
                    } else {
                        typedDataMap.put(KlineRequest.code, stock.getCode());
                    }

                    typedDataMap.put(KlineRequest.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.class, cycleType));
                    typedDataMap.put(KlineRequest.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType.class, fuquanType).getVolFuquan(getFuquanType()));
                    typedDataMap.put(KlineRequest.requestCount, (long) requestCount);
                    typedDataMap.put(KlineRequest.startDate, 0L);

                    LogUtil.e("KLineChartFragment", "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
                    LogUtil.e("KLineChartFragment", "$code：" + stock.getCode());
                    LogUtil.e("KLineChartFragment", "$cycle：" + cycleType);
                    LogUtil.e("KLineChartFragment", "$fuquan：" + fuquanType + "  " + typedDataMap.get(KlineRequest.fuquan));
                    LogUtil.e("KLineChartFragment", "请求根数$requestCount：" + requestCount);
                    LogUtil.e("KLineChartFragment", "历史数据位置his_position：" + hisPosition);
                    if (hisPosition != 0) {
                        LogUtil.e("KLineChartFragment", "$requestType：5");
                        typedDataMap.put(KlineRequest.requestType, (byte) 5);
                        typedDataMap.put(KlineRequest.hisPosition, (long) hisPosition);
                    } else {
                        LogUtil.e("KLineChartFragment", "$requestType：2");
                        typedDataMap.put(KlineRequest.requestType, (byte) 2);
                        typedDataMap.put(KlineRequest.hisPosition, (long) 0);
                    }


                    SocketRequestBuilder.create(new KlineRequest(), ("KLineChartFragment_P6030" + requestSuffix + "_" + hisPosition))
                            .params(typedDataMap).onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            isHistoryLoading = false;
                            TypedDataMap map = job.getResult();
                            if (null != map) {
                                if (getPeriod() < 4) {
                                    cycleFlags[0] = cycleFlags[1] = cycleFlags[2] = cycleFlags[3] = 0;
                                } else if ((getPeriod() >= 4)
                                        && (getPeriod() < 8)) {
                                    cycleFlags[1] = cycleFlags[2] = cycleFlags[3] = 0;
                                } else if ((getPeriod() >= 8)
                                        && (getPeriod() < 12)) {
                                    cycleFlags[2] = cycleFlags[3] = 0;
                                } else if (getPeriod() >= 12) {
                                    cycleFlags[3] = 0;
                                }
                                stockGroup = map.get(KlineRequest.stockGroupValue).intValue();
                                amountUnit = map.get(KlineRequest.amountUnitValue).byteValue();
                                requestTime = map.get(KlineRequest.requestTimeValue).intValue();
                                // endDate is read with intValue here but with longValue in the
                                // 6019 path.
                                endDate = map.get(KlineRequest.endDateValue).intValue();


                                cachedVolumeData = parseKlineResponse(
                                        map.get(KlineRequest.tableData),
                                        true,
                                        cycleType.toValue() < $KlineCycleType.DAY.toValue(),
                                        cachedVolumeData, false);

                                fillQuanXiDates(cachedVolumeData);
                                volumeHandler.removeMessages(0);
                                volumeHandler.sendEmptyMessage(0);
                                indicatorHandler.removeMessages(0);
                                indicatorHandler.sendEmptyMessage(0);
                                hisFlagHandler.removeMessages(6060);
                                hisFlagHandler.sendEmptyMessage(6060);
                                dataHandler.sendMessage(dataHandler.obtainMessage(0));
                                hasKlineMoveRequested = false;

                                LogUtil.e("KLineChartFragment", "历史hasKlineMoveRequested:" + hasKlineMoveRequested + " isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                if (markKlineReturned(false, true)) {
                                    setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                    refresh();
                                }

                            }
                        }
                    })
                            .onFail(new JobCallback() {
                                @Override
                                public void run(Job job) {
                                    LogUtil.e("KLineChartFragment", "历史 onFail isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                    if (hasValidJobResult(job)) {
                                        isHistoryLoading = false;
                                        hisFlagHandler.removeMessages(6060);
                                        hisFlagHandler.sendEmptyMessage(6060);
                                        hasKlineMoveRequested = false;
                                        if (markKlineReturned(false, true)) {
                                            setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                            refresh();
                                        }
                                    } else {
                                        isHistoryLoading = true;
                                    }
                                }
                            })
                            .bindTo(this).withLife(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                }
            }
        }

        // There is one index type per index layer, with slot numbers starting at 1. indexLayers
        // must be set before this runs. Index data is requested on both server paths.
        String[] indexTypes = new String[indexLayers.length];
        for (int i = 0; i < indexTypes.length; i++) {
            indexTypes[i] = klineConfig.getIndexType(i + 1, getStock()
                    .getStockCodeWithMarket(), getStock().getStockType());
        }
        requestIndexData(indexTypes, isHis, cycleType, hisPosition, requestCount);
    }
}
