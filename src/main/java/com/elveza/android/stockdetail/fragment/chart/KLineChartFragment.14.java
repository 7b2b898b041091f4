package com.elveza.android.stockdetail.fragment.chart;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.sdk.net.http.HttpContracts;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.api.dealinfo.CostLineTypes;
import com.elveza.android.sdk.net.http.api.dealinfo.TradePointTypes;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5096.StockKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.sdk.net.socket.request.SocketLoopBuilder;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stockdetail.bean.KlineRequest;
import com.elveza.android.stockdetail.fragment.chart.layer.IndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.http.service.DealInfoRequests;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CoverStockUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.LogUtil;
import com.elveza.config.DealInfoConfig;
import com.elveza.service.bean.QuanXi;
import com.elveza.stock.bean.Stock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KLineChartFragment extends ChartFragment implements KLineMainIndexLayer.CloseListener {
    public static int sDisplayMode = 1;
    private static boolean sInitialized;
    public static int sDefaultScale = 12;
    public static boolean sShowIndex = true;
    /**
     * This cache is static, so every instance of this fragment shares it.
     */
    private static HashMap<String, ArrayList<QuanXi>> sQuanXiCache = new HashMap<>();
    private static KLineConfigData sConfig = KLineConfigHolder.config.get();
    /**
     * MA_PERIODS, MA_DEFAULT_VISIBLE and maVisible are parallel arrays of eight entries. By
     * default only the 5, 10 and 20 periods are shown.
     */
    public static final int[] MA_PERIODS = {5, 10, 20, 30, 60, 120, 250, 90};
    public static final boolean[] MA_DEFAULT_VISIBLE = {true, true, true, false, false, false, false, false};
    public long[][] klineData;
    public long[][] mainIndexData;
    public long[][] overlayData;
    public long[][] subIndexData;
    public long[][] tradeData;
    private Stock mainStock;
    private KlineRequest coverRequest;
    IndexLayer[] indexLayers;
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    private int[] indexSelections = {-1, -1, -1, -1, 0, 0, 0, 0, 0};
    private int scaleLevel = KLineChartFragment.sDefaultScale;
    private String tagSuffix = "";
    private $FuquanType fuquanType = $FuquanType.QIAN_FUQUAN;
    public boolean[] maVisible = {true, true, true, false, false, false, false, false};
    private $KlineCycleType cycleType = $KlineCycleType.DAY;
    private String currentStockCode = "SH600000";
    private String timeZoneId = "Asia/Shanghai";
    private boolean tradeAccountFlag = false;
    private boolean tradeMarketFlag = false;
    public boolean isDragging = false;
    private int klinePosition = 0;

    private Stock coverStock; // 叠加个股
    private long loadedKlines[][];
    private long appendedKlines[][];
    private boolean configUpdated = false;
    private boolean statisticsEnabled = false;

    // 成本线与买卖点
    private Job coverJob; // 实时任务
    private String tradePointAccount = ""; //从请求发出到返回时前的账号 ，记录往后 请求交易接口与返回时的账号是否一致
    private HashMap<String, String> tradePoints = new HashMap<String, String>(); // 买卖点
    private String costLineAccount = ""; // 成本线对应的资产账户ID,保持和买卖点用一个东西
    private String costLine = ""; // 成本线
    private String tradePointFlag = "flagtodayhis"; // 买卖点推送标识
    private boolean coverSupported = false; // 是否支持叠加个股


    /**
     * A statistics coordinate system that carries one long value per unit plus an enabled flag.
     */
    class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem {
        long[] values;

        public StatisticsSeries(int count, int unitWidth, long[] values, boolean enabled) {
            super(count, unitWidth);
            this.values = values;
            this.enabled = enabled;
        }

        public long[] getValues() {
            return values;
        }

        public long valueAt(int index) {
            // Returns -1 as the no-value marker when values is null or empty, or when index is at
            // or past count.
            return values == null || values.length == 0 || index >= count ? -1 : values[index];
        }

        boolean enabled = false;

    }

    /**
     * 请求买卖点
     */
    private void requestTradePoints(final boolean isHistory, final boolean forceRefresh) {
        final String account = ModuleRouter.getService(TradeConfig.class).getAccount();
        // This does nothing while trade points are switched off or no trade account is set.
        if (!DealInfoConfig.tradePoint.get() || TextUtils.isEmpty(account)) {
            return;
        }
        final String tradeType = DealInfoRequests.tradeTypeFor(forceRefresh, getStock(), tradeAccountFlag, tradeMarketFlag);
        final String stockCodeWithMarket = getStock().getStockCodeWithMarket();
        // Overseas stocks convert times with their own zone; every other stock uses Asia/Shanghai.
        String tempZone = StockDetailUtil.isOverseasStock(stockCodeWithMarket, getStock().getStockType()) ? timeZoneId : "Asia/Shanghai";
        final String zone = tempZone;

        TradePointTypes.TradePointRequest tradePointRequest = DealInfoRequests
                .tradePointRequest(account, stockCodeWithMarket, "", "", tradeType);

        //记录
        final TypedDataMap dataMap = new TypedDataMap();
        // This map lives as long as the looping job. It is shared by every onRequest and onSuccess
        // of that loop, and start/end of 0 mean no known bound.
        final DataKey<HashMap> dataKey = DataKey.of("_data");
        final DataKey<Long> startKey = DataKey.of("_start");
        final DataKey<Long> endKey = DataKey.of("_end");
        dataMap.put(dataKey, KLineDataUtil.getBrokerMap(account, stockCodeWithMarket));
        dataMap.put(startKey, 0L);
        dataMap.put(endKey, 0L);

        // The tag includes isHistory, so the history loop and the realtime loop run as separate
        // jobs.
        RequestJobBuilder builder = RequestJobBuilder.of(tradePointRequest, "KLineChartFragment_TradePoint" + tagSuffix + "_" + isHistory)
                .setRequestListener(new HttpContracts.RequestListener<TradePointTypes.TradePointRequest>() {
                    @Override
                    public void onRequest(TradePointTypes.TradePointRequest request) {
                        HashMap current = dataMap.get(dataKey);

                        long start = dataMap.get(startKey);
                        long end = dataMap.get(endKey);

                        // With no trade type, the request dates and the recorded bounds are left
                        // as they were.
                        if (TextUtils.isEmpty(tradeType)) {
                            LogUtil.e("tradepoint", "doMarch  cancel  market error");
                            return;
                        }

                        // 用已加载的K线范围作为请求的起止日期
                        if (loadedKlines != null && loadedKlines.length > 0) {
                            // The request range follows the loaded bars: the first date of the
                            // first bar and of the last bar. The first appended bar can only push
                            // the end later.
                            start = loadedKlines[0][0];
                            end = loadedKlines[loadedKlines.length - 1][0];

                            if (appendedKlines != null && appendedKlines.length > 0) {
                                end = Math.max(end, appendedKlines[0][0]);
                            }
                        }

                        String startString = "";
                        String endString = "";

                        LogUtil.e("tradepoint",
                                "doMarch  start: " + start + "  end: " + end);

                        if (isHistory) {
                            // History mode asks only for records older than the cached range. It
                            // runs from the first loaded bar up to the cached start, or with an
                            // open end when nothing is cached yet. If the loaded start is not
                            // earlier, both dates stay empty.
                            if (start > 0 && (TextUtils.isEmpty((CharSequence) current.get("start")) || (start < Long.parseLong((String) current.get("start"))))) {
                                startString = start + "";

                                endString = TextUtils.isEmpty((CharSequence) current.get("start"))? "": (String)current.get("start");

                                LogUtil.e("tradepoint", "isHis: " + isHistory + "  startDate: " + startString
                                        + "  endDate: " + endString);
                            } else {
                                LogUtil.e("tradepoint", "doMarch  cancel");
                            }
                        } else {

                            // Realtime mode restarts from the first loaded bar in three cases: the
                            // cached range is incomplete, the loaded range is unknown (0), or the
                            // loaded start is earlier than the cache. Otherwise it continues from
                            // the cached end, so only newer records are fetched.
                            if ((TextUtils.isEmpty((CharSequence) current.get("start")) || TextUtils.isEmpty((CharSequence) current.get("end")))
                                    || (start == 0 || end == 0) || (start < Long.parseLong((String) current.get("start")))) {
                                if (start > 0) startString = start + "";
                            } else {
                                startString = (String) current.get("end");
                            }


                            LogUtil.e("tradepoint", "isHis: " + isHistory + "  startDate: " + startString
                                        + "  endDate: ");
                        }

                        String tempStart = startString;
                        String tempEnd = endString;

                        String formatSuffixStart = "000000";
                        String formatSuffixEnd = "235959";

                        // Date values get a start-of-day or end-of-day time suffix, so a day D is
                        // sent as D000000 and D235959. An empty date stays empty.
                        request.setStart(TextUtils.isEmpty(tempStart) ? "" : tempStart + formatSuffixStart);
                        request.setEnd(TextUtils.isEmpty(tempEnd) ? "" : tempEnd + formatSuffixEnd);

                        // These are the bounds this round was built from. onSuccess reads them
                        // back to widen the cached range.
                        dataMap.put(startKey, start);
                        dataMap.put(endKey, end);

                    }
                }).withLoop().timeout(60000).addLife(new FragmentLife(this)).addLife(MarketSessionLife.COMM)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(final Job job) {
                        final HashMap current = dataMap.get(dataKey);

                        final long start = dataMap.get(startKey);
                        final long end = dataMap.get(endKey);

                        final List list = job.getResult().get(TradePointTypes.tradePointsType);
                        // The broker cache and fields are updated through fragmentHandler, not on
                        // the job callback.
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                KLineDataUtil.mergeBrokerRecords(account, stockCodeWithMarket, list, zone);

                                dataMap.put(dataKey, KLineDataUtil.getBrokerMap(account, stockCodeWithMarket));
                                tradePointAccount = account;

                                // The cached range is only widened, and only when both bounds are
                                // known. Start can only move earlier and end only later, so the
                                // cache covers the union of all fetched ranges.
                                if (start > 0 && end > 0) {
                                    if (TextUtils.isEmpty((CharSequence) current.get("start")) || (start < Long.parseLong((String) current.get("start")))) {
                                        current.put("start", start + "");
                                    }

                                    if (TextUtils.isEmpty((CharSequence) current.get("end")) || (end > Long.parseLong((String) current.get("end")))) {
                                        current.put("end", end + "");
                                    }
                                }

                                LogUtil.e("tradepoint", "onSuccess  start: " + start + "  end: " + end);

                                // tradePoints gets its own copy, so later writes to current do not
                                // change what is displayed.
                                tradePoints = new HashMap<>(current);
                                refresh();
                            }
                        });

                    }
                });
        builder.setRequestHandler(LoopJob.DEFAULT_POLICY);
        builder.build().start();
    }

    /**
     * 请求成本线 和 交易接口有关联在此获取account
     */
    private void requestCostLine(final boolean forceRefresh) {
        final String account = ModuleRouter.getService(TradeConfig.class).getAccount();
        if (!DealInfoConfig.costLine.get() || TextUtils.isEmpty(account)) {
            return;
        }
        final String tradeType = DealInfoRequests.tradeTypeFor(forceRefresh, getStock(), tradeAccountFlag, tradeMarketFlag);
        final String stockCode = getStock().getStockCodeWithMarket();

        RequestJobBuilder builder = RequestJobBuilder.of(DealInfoRequests.costLineRequest(account, stockCode, tradeType), "KLineChartFragment_CostLine"+tagSuffix)
                .withLoop().timeout(60000).addLife(new FragmentLife(this)).addLife(MarketSessionLife.COMM)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(final Job job) {
                        final List list = job.getResult().get(CostLineTypes.costLinesType);

                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                KLineDataUtil.putCachedText(account, stockCode, list);

                                costLine = KLineDataUtil.getCachedText(account, stockCode);
                                costLineAccount = account;
                                // The cost line is cached either way. The redraw only happens when
                                // markKlineReturned(false, false) is true, as in
                                // updateTradeAccount.
                                if (markKlineReturned(false, false)) {
                                    refresh();
                                }
                            }
                        });

                    }
                });
        builder.setRequestHandler(LoopJob.DEFAULT_POLICY);
        builder.build().start();
    }

    @Override
    protected void onDataReceived(TypedDataMap data) {
        super.onDataReceived(data);
        if (data == null || !isActive()) {
            return;
        }
        // 交易帐号发生变化
        String accountChanged = data.get(StockActivity.tradeAccountChangedKey);
        // An account change returns early, so a config change in the same data is not handled.
        if (accountChanged != null) {
            updateTradeAccount();
            return;
        }

        Integer configChanged = data.get(StockActivity.stockConfigChangedKey);
        if (configChanged != null) {
            onStockConfigChanged(configChanged);
        }
    }

    public void onStockConfigChanged(int type) {
        postSetIndex(0L);
        sConfig = KLineConfigHolder.config.get();
        switch (type) {
            case 0:
                refresh();
                break;
            case 15:
                fuquanType = sConfig.getFuquan();
                // 分钟线不支持后复权
                if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()
                        && fuquanType == $FuquanType.HOU_FUQUAN) {
                    fuquanType = $FuquanType.QIAN_FUQUAN;
                    EMToast.show("分钟线暂不支持后复权");
                }
                refreshLayers();
                updateCycleState();
                break;
            case 161:
                // The layer array is rebuilt at the configured index count before the heights and
                // statistics view are recomputed. configUpdated is cleared before the fresh kline
                // request.
                indexLayers = new IndexLayer[sConfig.getIndexTypeCount()];
                updateLayerHeight();
                updateStatisticsView(statisticsEnabled);
                refresh();
                configUpdated = false;
                requestKline(true, klinePosition, calcVisibleCount(getPeriod()));
                break;
        }
    }

    private void updateTradeAccount() {
        if (!isMmdAvailable()) {
            return;
        }
        final String account = ModuleRouter.getService(TradeConfig.class).getAccount();
        // tradePointAccount and costLineAccount are always set together, so comparing one is
        // enough to skip an unchanged account.
        if (TextUtils.equals(account, tradePointAccount)) {
            return;
        }

        costLineAccount = account;
        tradePointAccount = account;

        if (!TextUtils.isEmpty(account)) {
            tradePoints = KLineDataUtil.getBrokerMap(account, currentStockCode);
            costLine = KLineDataUtil.getCachedText(account, currentStockCode);

            // Fresh requests go out only while the flag is "send"; otherwise only the cached
            // broker data for the new account is shown.
            if (tradePointFlag.equals("send")) {
                // 恢复买卖点数据显示
                if (cycleType == $KlineCycleType.DAY && DealInfoConfig.tradePoint.get()) {
                    requestTradePoints(false, false);
                }

                // 刷新成本线
                if (DealInfoConfig.costLine.get()) {
                    requestCostLine(false);
                }
            }
        } else {
            // 清除买卖点数据
            tradePoints.clear();
            // 清除成本线
            costLine = "";
        }

        // 如果K线已经返回，则立即刷新
        if (markKlineReturned(false, false)) {
            refresh();
        }
    }

    public Stock getCoverStock() {
        return coverStock;
    }

    @Override
    public void removeCoverStock() {
        CoverStockUtils.unBindCoverStock2(mainStock, CoverStockUtils.CoverType.K_LINE);
        resetCoverState();
        refreshLayers();
    }

    public void updateStock(Stock stock) {
        bindCoverStock(stock);
    }

    private void bindCoverStock(Stock stock) {
        // Resetting first cancels any running cover job and gives a new coverRequest, so the field
        // writes below never hit null.
        resetCoverState();
        coverStock = stock;
        // Support is computed even when stock is null; the reset has already cleared it.
        coverSupported = isSupportedCycle(stock, cycleType);
        if (stock != null) {
            coverRequest.cycleType = cycleType;
            coverRequest.stockCode = stock.getStockCodeWithMarket();
            requestRealtimeKline(stock, "-cover");
        }
    }

    private void resetCoverState() {
        coverStock = null;
        coverRequest = new KlineRequest();
        coverSupported = false;
        if (coverJob != null) {
            coverJob.cancel();
        }
    }

    private void requestRealtimeKline(final Stock stock, final String token) {
        if (!isCoverStockChart(stock)) {
            return;
        }
        // Cycles longer than DAY fetch a single DAY bar; DAY and shorter cycles fetch up to 1000
        // bars of the current cycle.
        int min = cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue() ? 1 : 1000;
        $KlineCycleType type = cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue() ? $KlineCycleType.DAY : cycleType; // 日线以上取1，其他都取最多
        final TypedDataMap typedDataMap = new TypedDataMap();

        typedDataMap.put(StockKlineProtocol.requestId, 1);
        typedDataMap.put(StockKlineProtocol.code, stock.getStockCodeWithMarket());
        typedDataMap.put(StockKlineProtocol.cycle, $KlineCycleType.fromSynonym(KlineCycleType.class, type));// 需要请求的周期
        typedDataMap.put(StockKlineProtocol.position, 0);
        typedDataMap.put(StockKlineProtocol.requestCount, (short) min);
        typedDataMap.put(StockKlineProtocol.fuquan, $FuquanType.fromSynonym(FuquanType.class, fuquanType).getVolFuquan(isVolFuquanApplicable()));
        typedDataMap.put(StockKlineProtocol.requestType, sConfig.isShowJingjia() ? RequestType.YES : RequestType.NO);
        typedDataMap.put(StockKlineProtocol.fieldIdList, StockKlineProtocol.getKlineFields());

        coverJob = SocketRequestBuilder.create(new StockKlineProtocol(), "KLineChartFragment_P5096" + tagSuffix + token).setData(typedDataMap)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResult();
                        Message msg = dataHandler.obtainMessage(5096, data);
                        dataHandler.sendMessage(msg);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // On failure an empty 5096 message is sent only when the job still has a
                        // valid result.
                        if (hasValidJobResult(job)) {
                            Message msg = dataHandler.obtainMessage(5096);
                            dataHandler.sendMessage(msg);
                        }
                    }
                })
                .withFragment(this)
                .addLife(MarketSessionLife.COMM)
                .loop()
                .setRequestListener(new SocketLoopBuilder.RequestListener() {
                    @Override
                    public void onRequest(TypedDataMap dataMap) {
                        // 每次轮询前重新计算请求条数
                        int cycleMillis = KLineDataUtil.getCycleMillis(cycleType);
                        int firstDate = 0;
                        int lastDate = KLineDataUtil.parseCycleTimeKey(cycleType, TimeManager.getTimeNow());
                        // The count is recomputed from the current time before every poll and
                        // never drops below 1.
                        int newRequestCount = Math.max(1, TimeManager.computeCycleCount(firstDate, lastDate, cycleMillis, calcVisibleCount(getPeriod())));
                        // Cycles longer than DAY keep asking for one bar, as in the first request.
                        int requestCount = cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue() ? 1 : newRequestCount;
                        typedDataMap.put(StockKlineProtocol.requestCount, (short) requestCount);
                        typedDataMap.put(StockKlineProtocol.requestType, KLineChartFragment.sConfig.isShowJingjia() ? RequestType.YES : RequestType.NO);
                    }
                })
                .build();
        coverJob.start();

        // The kline data request is issued after the realtime loop has started.
        requestKLineData(stock, token, 0L);
    }

}
