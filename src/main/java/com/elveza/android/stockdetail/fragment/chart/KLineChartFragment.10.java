package com.elveza.android.stockdetail.fragment.chart;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.capitalstats.CapitalStatsProtocol;
import com.elveza.android.sdk.net.socket.protocol.dayflow.DayFlowCodec;
import com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5069.CapitalFlowProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5069.dto.RequestCycle;
import com.elveza.android.sdk.net.socket.protocol.p5521.MinuteCycleProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.MinuteCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6122.KlineShLineRequest;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.util.List;

public class KLineChartFragment extends ChartFragment
        implements KLineMainIndexLayer.CloseListener {
    /**
     * These fields are static, so every instance of this fragment shares them. valueAt reads
     * displayCount.
     */
    public static int displayCount = 1;
    public static int visibleBarCount = 12;
    public static boolean autoRefresh = true;

    /**
     * K线MA线周期 日付
     */
    public static final int[] maPeriods = new int[] { 5, 10, 20, 30, 60, 120, 250, 90 };

    /**
     * 默认主图线
     */
    public static final boolean[] maVisible = new boolean[] { true, true, true, false, false, false, false, false };
    public long[][] dataG;
    public long[][] capitalTrend;
    public long[][] amountSeries;
    public long[][] boardData;
    public long[][] fundSeries;
    public long[][] amountData;
    public long[][] amountRows;
    public long[][] dataN;
    public long[][] auxSeriesU;
    public long[][] dataRaw5;
    public long[][] dataRaw6;
    public long[][] adjustedKlineData;
    public long[][] cachedKlineData;
    /**
     * 请求标签后缀
     */
    private String requestSuffix = "";
    /**
     * Per-instance switches for the moving-average lines. Index i pairs with maPeriods[i], so all
     * three arrays must stay 8 long and in the same order.
     */
    public boolean[] maEnabled = new boolean[] { true, true, true, false, false, false, false, false };
    private long lastTime = 0;
    public boolean excludeSuspended = false;
    private View rootView;
    private Stock stock;
    TitleLayer chartLayers = new TitleLayer();
    /**
     * Any message sent to this handler clears the cross line before the default handling runs.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearCrossLine();

            super.handleMessage(msg);
        }
    };

    /**
     * Pairs a value series with the coordinate range from x0 and xW, along with a flag saying
     * whether the series is enabled.
     */
    class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem {

        long[] values;
        boolean enabled = false;

        /**
         * The values array is stored as given, so later changes to that array show through
         * getValues and valueAt.
         */
        public StatisticsSeries(int x0, int xW, long[] values, boolean enabled) {
            super(x0, xW);
            this.values = values;
            this.enabled = enabled;
        }

        public long[] getValues() {
            return values;
        }

        public long valueAt(int i) {
            // -1 means there is no value. It is returned when values is null or empty, or when i
            // is not below displayCount.
            if (values == null || values.length == 0 || i >= displayCount) {
                return -1;
            } else {
                return values[i];
            }
        }
    }

    /**
     * 请求资金趋势数据
     */
    private void requestKLineData(final int index, Stock localStock, boolean history,
            $KlineCycleType period, int dueDate, int requestCount) {
        // There are three mutually exclusive sources for the current trend: Windows-server stocks,
        // other stocks below DAY, and other stocks at DAY or above.
        if (localStock.isToWindowsServer()) {
            TypedDataMap filter = new TypedDataMap();
            filter.put2(MinuteCycleProtocol.codeKey, localStock.getStockCodeWithMarket());
            filter.put2(NatureProtocol.pushTypeKey, PushType.REQUEST);

            // The comparison relies on cycle values ordered by their short value. For
            // Windows-server stocks, any cycle at or above a day is requested as the DAY minute
            // cycle, and shorter cycles are passed through unchanged.
            if (period.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
                filter.put2(MinuteCycleProtocol.minuteCycleKey,
                        $KlineCycleType.fromSynonym(MinuteCycleType.class, $KlineCycleType.DAY));
            } else {
                filter.put2(MinuteCycleProtocol.minuteCycleKey,
                        $KlineCycleType.fromSynonym(MinuteCycleType.class, period));
            }
            SocketField[] fieldList = new SocketField[] { MinuteCycleProtocol.timeKey, MinuteCycleProtocol.currentInflowKey };
            filter.put2(MinuteCycleProtocol.fieldIdListKey, fieldList);
            filter.put2(MinuteCycleProtocol.startTimeKey, 0L);
            // index is zero-based, so the tag uses index + 1, followed by requestSuffix.
            final SocketRequestBuilder builder = SocketRequestBuilder.create(new MinuteCycleProtocol(),
                    "KLineChartFragment_P5521_ZJQS_index" + (index + 1) + requestSuffix)
                    .withRequest(filter)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            if (data != null) {
                                List<TypedDataMap> list = data.get(MinuteCycleProtocol.tableDataKey);
                                if (list != null
                                        && list.size() > 0) {
                                    long[][] array = new long[list.size()][2];
                                    for (int i = 0; i < array.length; i++) {
                                        // The timestamp format follows the cycle echoed in the
                                        // response, not the requested period. Below DAY, times are
                                        // parsed as YYMMDDHHMM; otherwise they are parsed as a
                                        // date only, so rows match the keys used by the history
                                        // series.
                                        if (data.get(MinuteCycleProtocol.minuteCycleKey)
                                                .toValue().shortValue() < MinuteCycleType.DAY.toValue().shortValue()) {
                                            array[i][0] = DataFormatter.parseIntToYYMMDDHHMM(list.get(i)
                                                    .get(MinuteCycleProtocol.timeKey));
                                        } else {
                                            array[i][0] = DataFormatter.parseIntToYMD(list.get(i)
                                                    .get(MinuteCycleProtocol.timeKey));
                                        }
                                        if (localStock.isGangGu()) {
                                            array[i][1] = list.get(i).get(
                                                    MinuteCycleProtocol.currentInflowKey);
                                        } else {
                                            array[i][1] = list.get(i).get(
                                                    MinuteCycleProtocol.currentInflowKey);
                                        }
                                    }

                                    // Only the last calcVisibleCount(getPeriod()) rows are kept
                                    // before the result is appended onto the history in
                                    // amountSeries.
                                    dataG = lastRows(array, calcVisibleCount(getPeriod()));
                                    capitalTrend = KLineDataUtil.appendKData(amountSeries, dataG, period);
                                    computeIndicators();
                                    // Each callback records that its data has returned. The chart
                                    // redraws only when markKlineReturned reports true, not on
                                    // every single response.
                                    if (markKlineReturned(false, false)) {
                                        refresh();
                                    }
                                }
                            }
                        }
                    })
                    .onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                        }
                    });
            // With HK permission the request is prepared and started once. Without it, the request
            // runs as a loop job with LoopJob.DEFAULT_LOOP.
            if (PermissionManager.hasHkPermission()) {
                builder.withOwner(this)
                        .withSession(MarketSessionLife.HK)
                        .prepare().build().start();
            } else {
                builder.withOwner(this)
                        .withSession(MarketSessionLife.HK)
                        .withLoop(LoopJob.DEFAULT_LOOP).build().start();
            }
        } else if (period.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
            TypedDataMap filter = new TypedDataMap();
            filter.put2(CapitalFlowProtocol.stockCode, localStock.getStockCodeWithMarket());
            filter.put2(NatureProtocol.pushTypeKey, PushType.REQUEST);
            // This branch is reached only for cycles below DAY, so the period is mapped straight
            // to a RequestCycle.
            filter.put2(CapitalFlowProtocol.requestCycle, $KlineCycleType.fromSynonym(RequestCycle.class, period));
            SocketField[] fieldList = new SocketField[] {
                    CapitalFlowProtocol.time, CapitalFlowProtocol.netShares, CapitalFlowProtocol.moneyTrend
            };
            filter.put2(CapitalFlowProtocol.fieldIdList, fieldList);
            filter.put2(CapitalFlowProtocol.requestTime, 0L);
            SocketRequestBuilder.create(new CapitalFlowProtocol(),
                    "KLineChartFragment_P5069_ZJQS_index" + (index + 1) + requestSuffix)
                    .withRequest(filter)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            if (data != null) {
                                List<TypedDataMap> list = data.get(CapitalFlowProtocol.tableData);
                                if (list != null
                                        && list.size() > 0) {
                                    long[][] array = new long[list.size()][2];
                                    for (int i = 0; i < array.length; i++) {
                                        array[i][0] = DataFormatter.parseIntToYYMMDDHHMM(list.get(i)
                                                .get(CapitalFlowProtocol.time));
                                        // moneyTrend is divided by 1000 as a float and rounded
                                        // half up to a whole number. For example, 12345 becomes 12
                                        // and 12500 becomes 13. HALF_UP rounds away from zero, so
                                        // -12500 becomes -13.
                                        array[i][1] = new BigDecimal(
                                                list.get(i).get(CapitalFlowProtocol.moneyTrend) / 1000f)
                                                .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                                    }

                                    // Like the Windows-server branch, only the trailing visible
                                    // rows are kept before the result is combined with
                                    // amountSeries.
                                    dataG = lastRows(array, calcVisibleCount(getPeriod()));
                                    capitalTrend = KLineDataUtil.appendKData(amountSeries, dataG, period);
                                    computeIndicators();
                                    if (markKlineReturned(false, false)) {
                                        refresh();
                                    }
                                }
                            }
                        }
                    })
                    .onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                        }
                    })
                    .withOwner(this)
                    .withSession(MarketSessionLife.COMM)
                    .prepare().build().start();
        } else {
            TypedDataMap filter = new TypedDataMap();
            filter.put2(DayFlowCodec.code, localStock.getStockCodeWithMarket());
            // dueDate is sent as 0 here, while requestCount is narrowed to a short.
            filter.put2(DayFlowCodec.dueDate, 0);
            filter.put2(DayFlowCodec.requestCount, (short) requestCount);
            SocketRequestBuilder.create(new DayFlowCodec(),
                    "KLineChartFragment_P5017_ZJQS_index" + (index + 1) + requestSuffix)
                    .withRequest(filter)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            if (data != null) {
                                // 增量更新
                                dataG = DayFlowCodec.mergeTable(dataG,
                                        data.get(DayFlowCodec.tableData), 2);
                                // The day-flow result is merged into dataG and then appended to
                                // the history in amountSeries.
                                capitalTrend = KLineDataUtil.appendKData(amountSeries, dataG, period);
                                computeIndicators();
                                if (markKlineReturned(false, false)) {
                                    refresh();
                                }
                            }
                        }
                    })
                    .onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                        }
                    })
                    .withOwner(this)
                    .withSession(MarketSessionLife.COMM)
                    .prepare().build().start();
        }

        // History is fetched only when history is true. The current-trend request above is always
        // sent.
        if (history) {
            TypedDataMap filter = new TypedDataMap();
            filter.put2(KlineHistoryProtocol.codeKey, KLineDataUtil.getStockKey(localStock));
            filter.put2(KlineHistoryProtocol.dueDateKey, dueDate);
            filter.put2(KlineHistoryProtocol.cycleKey, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType.class, period));
            filter.put2(KlineHistoryProtocol.requestCountKey, (short) requestCount);
            // The fee flag defaults to 1 and is cleared to 0 only with permission. Windows-server
            // stocks need to be HK stocks and the user needs HK permission; all other stocks need
            // HS permission.
            filter.put2(KlineHistoryProtocol.feeKey, (byte) 1);
            if (localStock.isToWindowsServer()) {
                if (localStock.isGangGu() && PermissionManager.hasHkPermission()) {
                    filter.put2(KlineHistoryProtocol.feeKey, (byte) 0);
                }
            } else {
                if (PermissionManager.hasHsPermission()) {
                    filter.put2(KlineHistoryProtocol.feeKey, (byte) 0);
                }
            }

            // dueDate is part of the tag, so requests for different end dates get distinct tags.
            SocketRequestBuilder.create(new KlineHistoryProtocol(),
                    "KLineChartFragment_P6100_ZJQS_index" + (index + 1) + requestSuffix + "_" + dueDate)
                    .withRequest(filter)
                    .onSuccess(new JobCallback2() {

                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            if (data != null) {

                                // The flag passed is true for intraday cycles, which are those
                                // below DAY. Each record holds 2 columns, the same width as the
                                // rows built for dataG.
                                amountSeries = KlineHistoryProtocol.mergeSortedRecords(amountSeries,
                                        data.get(KlineHistoryProtocol.tableDataKey),
                                        (period.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()), 2);
                                // The history and latest-trend callbacks can finish in either
                                // order. Each one rebuilds capitalTrend from both amountSeries and
                                // dataG, so the combined series is correct whichever arrives last.
                                capitalTrend = KLineDataUtil.appendKData(amountSeries, dataG, period);
                                computeIndicators();
                                if (markKlineReturned(false, false)) {
                                    refresh();
                                }
                            }
                        }
                    })
                    .onFailure(new JobCallback2() {

                        @Override
                        public void run(Job job) {
                        }
                    })
                    .withOwner(this)
                    .withSession(MarketSessionLife.COMM)
                    .withLoop(LoopJob.DEFAULT_LOOP)
                    .prepare().build().start();
        }

    }

    /**
     * 请求SHLINE数据（仅日线及以上周期）
     */
    private void requestShLineData(final int index, Stock localStock, boolean hook,
            $KlineCycleType period, int dueDate, int requestCount) {
        // SHLINE data is only requested for day cycles and longer. Shorter cycles send nothing and
        // leave dataRaw5 and fundSeries untouched.
        if (period.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            {
                TypedDataMap filter = new TypedDataMap();
                // This request uses the field stock, not the localStock argument.
                filter.put2(CapitalStatsProtocol.code, stock.getStockCodeWithMarket());
                filter.put2(NatureProtocol.pushTypeKey, PushType.REQUEST);
                SocketField[] fieldList = new SocketField[] {
                        CapitalStatsProtocol.buyBigSmallTotalBig, CapitalStatsProtocol.sellBigSmallTotalBig,
                        CapitalStatsProtocol.buyBigSmallTotal, CapitalStatsProtocol.sellBigSmallTotal
                        , CapitalStatsProtocol.dateTime, CapitalStatsProtocol.netShares
                };
                filter.put2(CapitalStatsProtocol.fieldIdList, fieldList);
                SocketRequestBuilder.create(new CapitalStatsProtocol(),
                        "KLineChartFragment_P5083_SHLINE_index" + (index + 1) + requestSuffix)
                        .withRequest(filter)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap data = job.getResponse();
                                if (data != null) {
                                    // The last argument is 1 when excludeSuspended is set and 100
                                    // otherwise. lastTime is passed along with the previous
                                    // dataRaw5.
                                    dataRaw5 = CapitalStatsProtocol.calcNetRatio(dataRaw5,
                                            data.get(CapitalStatsProtocol.mapData),
                                            lastTime, excludeSuspended ? 1 : 100);
                                    // amountRows is rebuilt from the history in fundSeries plus
                                    // the latest dataRaw5.
                                    amountRows = KLineDataUtil.appendKData(fundSeries, dataRaw5, period);
                                    computeIndicators();
                                    if (markKlineReturned(false, false)) {
                                        refresh();
                                    }
                                }
                            }
                        })
                        .onFailure(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                            }
                        })
                        .withOwner(this)
                        .withSession(MarketSessionLife.COMM)
                        .prepare().build().start();
            }

            // The SHLINE history request is sent only when hook is true. It loops with
            // LoopJob.DEFAULT_LOOP, and its tag includes dueDate.
            if (hook) {
                TypedDataMap filter = new TypedDataMap();
                filter.put2(KlineShLineRequest.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6122.dto.KlineCycleType.class, period));
                filter.put2(KlineShLineRequest.dueDate, dueDate);
                filter.put2(KlineShLineRequest.requestCount, (short) requestCount);
                // The market value and the pure code are both taken from the same code-with-market
                // string.
                filter.put2(KlineShLineRequest.market, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
                filter.put2(KlineShLineRequest.code, StockMarketUtil.getPureCode(stock.getStockCodeWithMarket()));

                SocketRequestBuilder.create(new KlineShLineRequest(),
                        "KLineChartFragment_P6122_SHLINE_index" + (index + 1)
                        + requestSuffix + "_" + dueDate)
                        .withRequest(filter)
                        .onSuccess(new JobCallback2() {

                            @Override
                            public void run(Job job) {
                                TypedDataMap data = job.getResponse();
                                if (data != null) {
                                    // Intraday records are flagged by cycles below DAY, with rows
                                    // 2 columns wide. The enclosing check keeps this path at DAY
                                    // or above.
                                    fundSeries = KlineShLineRequest.mergeKlines(fundSeries,
                                            data.get(KlineShLineRequest.tableData),
                                            (period.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()), 2);
                                    // The latest-stats and history callbacks both rebuild
                                    // amountRows from fundSeries and dataRaw5, so their arrival
                                    // order does not matter.
                                    amountRows = KLineDataUtil.appendKData(fundSeries, dataRaw5, period);
                                    computeIndicators();
                                    if (markKlineReturned(false, false)) {
                                        refresh();
                                    }
                                }
                            }
                        })
                        .onFailure(new JobCallback2() {

                            @Override
                            public void run(Job job) {
                            }
                        })
                        .withOwner(this)
                        .withSession(MarketSessionLife.COMM)
                        .withLoop(LoopJob.DEFAULT_LOOP)
                        .prepare().build().start();
            }
        }
    }
}
