package com.elveza.android.stockdetail.fragment.chart;

import android.view.View;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.capitalstats.CapitalStatsProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6123.KlineCapitalStatisticsProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6124.HsgtVolumeProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem;
import com.elveza.android.sdk.net.socket.protocol.p6127.HsgtAmountDetailProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6127.dto.MarketType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.service.bean.RZRQInfo;
import com.elveza.service.kline.api.KlineDataService;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import java.util.HashMap;

public class KLineChartFragment extends ChartFragment implements KLineMainIndexLayer.CloseListener {
    private Stock currentStock;
    private View rootView;

    /**
     * These static fields are shared by every instance of this fragment.
     */
    public static int displayCount = 1;

    public static int visibleBarCount = 12;

    public static boolean autoRefresh = true;

    // 均线周期 5/10/20/30/60/120/250/90
    public final static int[] maPeriods = new int[]{5, 10, 20, 30, 60, 120, 250, 90};

    /**
     * This is static, so a change here affects every instance. maEnabled is the per-instance copy.
     */
    public final static boolean[] maVisible = new boolean[]{true, true, true, false, false, false, false, false};

    private String requestSuffix = "";

    public boolean[] maEnabled = new boolean[]{true, true, true, false, false, false, false, false};

    // 盘面周期
    private $KlineCycleType cycleType = $KlineCycleType.DAY;

    private String stockCode = "SH600000";

    /**
     * Holds HSGT volume items by Integer key and grows as pages arrive.
     */
    private HashMap<Integer, HsgtVolumeItem> fundHoldings = new HashMap<Integer, HsgtVolumeItem>();

    public boolean isInitialized = false;

    /**
     * 区间统计
     */
    class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem {
        /**
         * StatisticsSeries holds one long series on a coordinate system with the given max and
         * min.
         */
        boolean enabled = false;

        long[] values;

        public StatisticsSeries(int max, int min, long[] values, boolean enabled) {
            super(max, min);
            this.values = values;
            this.enabled = enabled;
        }

        /**
         * 获取序列数据
         */
        public long[] getValues() {
            return values;
        }

        /**
         * 获取指定index的值，无数据时返回-1
         */
        public long valueAt(int index) {
            // Returns -1 when values is null or empty, or when index is not below the inherited
            // count.
            if (values != null && values.length != 0 && index < count) {
                return values[index];
            }
            return -1;
        }

    }


    public long[][] dataRaw6;

    public long[][] dataRaw5;

    /**
     * 资金净买
     */
    public long[][] auxSeriesU;

    public long[][] dataN;

    public long[][] adjustedKlineData;

    public long[][] cachedKlineData;

    public long[][] amountData;

    public long[][] blockSeries;

    public long[][] biasSeries;

    public long[][] indicatorData;

    TitleLayer chartLayers = new TitleLayer();


    /**
     * 拉取资金净买（资金流向）
     */
    private void requestFundFlow(final int index, final Stock stock, final boolean enable, final $KlineCycleType cycle, final int date, int count) {

        // Every request here runs only for cycles whose value is at least DAY's. Intraday cycles
        // send nothing and leave the series unchanged.
        if (cycle.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {

            final TypedDataMap request5083 = new TypedDataMap();
            // The code comes from currentStock, not the stock argument, so currentStock must be
            // set before this is called.
            request5083.put(CapitalStatsProtocol.code, currentStock.getStockCodeWithMarket());
            request5083.put(NatureProtocol.pushType, PushType.REQUEST);

            // 需要的字段
            SocketField[] d = new SocketField[6];
            d[0] = CapitalStatsProtocol.buyNumTotal;
            d[1] = CapitalStatsProtocol.buyTradeNumTotal;
            d[2] = CapitalStatsProtocol.sellNumTotal;
            d[3] = CapitalStatsProtocol.sellTradeNumTotal;

            d[4] = CapitalStatsProtocol.dateTime;
            d[5] = CapitalStatsProtocol.netShares;

            request5083.put(CapitalStatsProtocol.fieldIdList, d);

            SocketRequestBuilder.create(
                    new CapitalStatsProtocol(),
                    "KLineChartFragment_P5083_ZiJinJJ_index" + (index + 1) + requestSuffix)
                    .withRequest(request5083)
                    .onSuccess(new JobCallback2() {

                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = ((TypedDataMap) job.getResult());
                            if (resultData != null) {
                                // The previous auxSeriesU is passed in and replaced by the result.
                                // blockSeries is then rebuilt from adjustedKlineData and
                                // auxSeriesU, so either callback may arrive first and the other
                                // one rebuilds it again.
                                auxSeriesU = CapitalStatsProtocol.calcNetVolumeRatio(
                                        auxSeriesU,
                                        resultData.get(CapitalStatsProtocol.mapData));

                                // Order matters: blockSeries must be rebuilt before
                                // computeIndicators reads it, and refresh comes last so the redraw
                                // sees both.
                                blockSeries = KLineDataUtil.appendKData(adjustedKlineData, auxSeriesU, cycle);
                                computeIndicators();
                                if (needRefresh(false, false)) {
                                    refresh();
                                }

                            }
                        }
                    })
                    .onFailure(new JobCallback2() {

                        // A failure is ignored and the series keep their last values.
                        @Override
                        public void run(Job job) {
                        }
                    }).bindLifecycle(this)
                    .withSession(MarketSessionLife.COMM).build().prepare().start();

            // enable gates only the paged 6123 request. The 5083 snapshot above is sent either way
            // and does not loop.
            if (enable) {
                final TypedDataMap trequest = new TypedDataMap();
                trequest.put(KlineCapitalStatisticsProtocol.cycle, $KlineCycleType.fromSynonym(
                        com.elveza.android.sdk.net.socket.protocol.p6123.dto.KlineCycleType.class, cycle));
                trequest.put(KlineCapitalStatisticsProtocol.dueDate, date);
                // count is narrowed to short, so values above 32767 wrap around.
                trequest.put(KlineCapitalStatisticsProtocol.requestCount, (short) count);
                trequest.put(KlineCapitalStatisticsProtocol.market, StockMarketUtil.getMarketValue(currentStock.getStockCodeWithMarket()));
                trequest.put(KlineCapitalStatisticsProtocol.code, StockMarketUtil.getPureCode(currentStock.getStockCodeWithMarket()));
                SocketRequestBuilder.create(
                        new KlineCapitalStatisticsProtocol(),
                        "KLineChartFragment_P6123_ZJJJ_index" + (index + 1) +
                                requestSuffix + "_" + date)
                        .withRequest(trequest)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap camData = ((TypedDataMap) job.getResult());
                                if (camData != null) {
                                    // The enclosing DAY check makes this false on every path that
                                    // reaches it.
                                    boolean small = cycle.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue();
                                    adjustedKlineData = KlineCapitalStatisticsProtocol.mergeKlines(adjustedKlineData,
                                            camData.get(KlineCapitalStatisticsProtocol.tableData), small, 2);
                                    blockSeries = KLineDataUtil.appendKData(adjustedKlineData, auxSeriesU, cycle);
                                    computeIndicators();
                                    if (needRefresh(false, false)) {
                                        refresh();
                                    }

                                }
                            }
                        })
                        .onFailure(new JobCallback2() {

                            @Override
                            public void run(Job job) {
                            }
                        }).bindLifecycle(this)
                        .withSession(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().prepare().start();
            }
        }
    }

    private int requestId;

    private void requestHistoryKline(String minDate, String maxDate) {
        // Intraday cycles have no history request.
        if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
            return;
        }

        HashMap<Integer, RZRQInfo> rzrqInfos = KLineDataUtil.getRzrqInfos(stockCode,
                cycleType.toValue().shortValue());
        // A stored entry under key -1 replaces minDate with its date, but only when no upper bound
        // was given. Both branches then issue the same call. maxDate must not be null.
        if (rzrqInfos.size() > 0 && rzrqInfos.get(-1) != null && maxDate.equals("")) {
            RZRQInfo info = rzrqInfos.get(-1);
            minDate = "" + info.getDate();
            maxDate = "";

            // requestId keeps only the id of the most recent request.
            requestId = KlineDataService.getInstance().requestHistory(stockCode, minDate, maxDate, getCycleIndex());
        } else {
            requestId = KlineDataService.getInstance().requestHistory(stockCode, minDate, maxDate, getCycleIndex());
        }
    }

    /**
     * Maps DAY to 0, WEEK to 1, MONTH to 2, SEASON to 3 and YEAR to 4. Any other cycle falls back
     * to 0, the same as DAY.
     */
    private int getCycleIndex() {
        int index = 0;
        switch (cycleType) {
            case DAY:
                index = 0;
                break;
            case WEEK:
                index = 1;
                break;
            case MONTH:
                index = 2;
                break;
            case SEASON:
                index = 3;
                break;
            case YEAR:
                index = 4;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }


    /**
     * 拉取沪股通成交量
     */
    private void requestHsgtVolume(final int index, final Stock stock, boolean enable, final $KlineCycleType cycle, final int date, final int count) {
        if (cycle.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            if (enable) {
                TypedDataMap trequest = new TypedDataMap();
                trequest.put(HsgtVolumeProtocol.cycle,
                        $KlineCycleType.fromSynonym(
                                com.elveza.android.sdk.net.socket.protocol.p6124.dto.KlineCycleType.class, cycle));
                trequest.put(HsgtVolumeProtocol.requestVersion, (short) 3);
                trequest.put(HsgtVolumeProtocol.dueDate, date);
                trequest.put(HsgtVolumeProtocol.requestCount, (short) count);
                trequest.put(HsgtVolumeProtocol.market, StockMarketUtil.getMarketValue(currentStock.getStockCodeWithMarket()));
                trequest.put(HsgtVolumeProtocol.code, currentStock.getCode());
                SocketRequestBuilder.create(
                        new HsgtVolumeProtocol(),
                        "KLineChartFragment_P6124_HSGTVOL_index" + (index + 1) +
                                requestSuffix + "_" + date)
                        .withRequest(trequest)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap camData = ((TypedDataMap) job.getResult());
                                if (camData != null) {
                                    // Results are merged, not replaced. A later page overwrites
                                    // entries with the same Integer key and keeps all other keys.
                                    if (fundHoldings == null) {
                                        fundHoldings = new HashMap<Integer, HsgtVolumeItem>();
                                    }
                                    fundHoldings.putAll(HsgtVolumeProtocol.toMapByDate(camData.get(HsgtVolumeProtocol.tableData)));
                                    // Dropping any queued message 0 first means a burst of pages
                                    // leads to a single pending redraw.
                                    volumeHandler.removeMessages(0);
                                    volumeHandler.sendEmptyMessage(0);
                                }
                            }
                        })
                        .onFailure(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                            }
                        }).bindLifecycle(KLineChartFragment.this)
                        .withSession(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().prepare().start();
            }
        }


    }

    /**
     * 拉取沪股通成交额
     */
    private void requestHsgtAmount(final int index, final Stock stock, boolean enable, final $KlineCycleType cycle, final int date, final int count) {
        if (cycle.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            final TypedDataMap request5092 = new TypedDataMap();
            request5092.put(HsgtAmountProtocol.requestVersion, (int) 0);
            SocketRequestBuilder requestBuilder = SocketRequestBuilder.create(
                    new HsgtAmountProtocol(),
                    "KLineChartFragment_P5092_HSGTAmount_index" + (index + 1) +
                            requestSuffix)
                    .withRequest(request5092)
                    .onSuccess(new JobCallback2() {

                        @Override
                        public void run(Job job) {

                            TypedDataMap amountInfo = (TypedDataMap) job.getResult();
                            if (amountInfo != null) {
                                // The message what is the protocol number. A result still waiting
                                // in the queue is discarded in favour of the newer one.
                                amountHandler.removeMessages(5092);
                                amountHandler.sendMessage(amountHandler.obtainMessage(5092, amountInfo));
                            }
                        }
                    })
                    .onFailure(new JobCallback2() {

                        @Override
                        public void run(Job job) {
                        }
                    });

            // Stocks routed to the Windows server ask for 5092 on the HK session. The 6127 detail
            // request below always uses COMM.
            if (stock.isToWindowsServer()) {
                requestBuilder.bindLifecycle(this).withSession(MarketSessionLife.HK).build().prepare().start();
            } else {
                requestBuilder.bindLifecycle(this).withSession(MarketSessionLife.COMM).build().prepare().start();
            }

            if (enable) {
                TypedDataMap request = new TypedDataMap();
                request.put(HsgtAmountDetailProtocol.cycle,
                        $KlineCycleType.fromSynonym(
                                com.elveza.android.sdk.net.socket.protocol.p6127.dto.KlineCycleType.class, cycle));
                request.put(HsgtAmountDetailProtocol.dueDate, date);
                request.put(HsgtAmountDetailProtocol.requestCount, (short) count);
                // G-prefixed and HK instrument codes count as market HK, and everything else as
                // HS.
                request.put(HsgtAmountDetailProtocol.market, (StockMarketUtil.isPrefixCodeG(stock.getStockCodeWithMarket())
                        || StockMarketUtil.isHkInstrumentCode(stock.getStockCodeWithMarket())) ? MarketType.HK
                        : MarketType.HS);
                // fee stays 1 unless a permission check clears it. Windows-server stocks need
                // isGangGu plus HK permission; all others need the general permission. A
                // Windows-server stock that is not GangGu always sends 1.
                request.put(HsgtAmountDetailProtocol.fee, (byte) 1);

                if (stock.isToWindowsServer()) {
                    if (stock.isGangGu() && PermissionManager.hasHkPermission()) {
                        request.put(HsgtAmountDetailProtocol.fee, (byte) 0);
                    }
                } else {
                    if (PermissionManager.hasPermission()) {
                        request.put(HsgtAmountDetailProtocol.fee, (byte) 0);
                    }
                }

                SocketRequestBuilder.create(
                        new HsgtAmountDetailProtocol(),
                        "KLineChartFragment_P6127_HSGTAmount_index" + (index + 1) +
                                requestSuffix + "_" + date)
                        .withRequest(request)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap camData = ((TypedDataMap) job.getResult());
                                if (camData != null) {
                                    amountHandler.removeMessages(6127);
                                    amountHandler.sendMessage(amountHandler.obtainMessage(6127, camData));
                                }
                            }
                        })
                        .onFailure(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                            }
                        }).bindLifecycle(this)
                        .withSession(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().prepare().start();
            }
        }
    }

}
