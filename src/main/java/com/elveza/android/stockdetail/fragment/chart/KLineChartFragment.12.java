package com.elveza.android.stockdetail.fragment.chart;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.daydetail.DayDetailCodec;
import com.elveza.android.sdk.net.socket.protocol.ddx.DdxProtocol;
import com.elveza.android.sdk.net.socket.protocol.ddy.DdyProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5069.CapitalFlowProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5069.dto.RequestCycle;
import com.elveza.android.sdk.net.socket.protocol.historyddx.DdxHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6102.KlineDdyProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6103.KlineDdzProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6121.KlineHistoryRequest;
import com.elveza.android.sdk.net.socket.protocol.percent.PercentCodec;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.stock.bean.Stock;

import java.math.BigDecimal;
import java.util.List;

/**
 * A K-line chart fragment that requests each enabled sub-chart index from the socket protocols.
 * For most indexes it keeps the history and the latest rows in separate fields and joins them
 * before recomputing indicators.
 */
public class KLineChartFragment extends ChartFragment implements KLineMainIndexLayer.CloseListener {

    /**
     * These fields are static, so every instance of this fragment shares and overwrites them.
     */
    public static int displayCount = 1;
    public static int visibleBarCount = 12;
    public static boolean autoRefresh = true;

    /**
     * periods and defaultPeriods are parallel arrays read by position. The last entry, 90, is out
     * of sorted order, so a new period must be added at the same index in both arrays and in
     * enableMA.
     */
    public final static int[] periods = {5, 10, 20, 30, 60, 120, 250,90};
    /**
     * Only the first three periods (5, 10 and 20) are on by default.
     */
    public final static boolean[] defaultPeriods = {true, true, true,   false, false,   false, false, false};

    public boolean excludeSuspended = false;

    TitleLayer chartLayers = new TitleLayer();

    // 按指标名称逐个请求附图指标数据
    private void requestIndexData(String[] indexArr, boolean loadHistory, $KlineCycleType cycleType, int dueDate, int minCount) {
        // Position i in indexArr becomes slot i + 1 in every job name for that index. A name
        // listed twice sends its requests again under another slot, and both responses write the
        // same fields. Names not matched below do nothing. Both stock and cycleType must be
        // non-null before this is called.
        for (int i = 0; i < indexArr.length; i++) {
            // 仅请求该股票支持的指标
            if (KLineConfigData.checkHasMoneyIndex(stock.getStockCodeWithMarket(), stock.getStockType(), indexArr[i])) {
                switch (indexArr[i]) {
                    case "市盈率":
                        // The last argument selects which valuation ratio is requested. Each ratio
                        // keeps its own code from 1 to 4.
                        requestIndicatorData(i, stock, loadHistory, cycleType, dueDate, minCount, 1);
                        break;
                    case "市净率":
                        requestIndicatorData(i, stock, loadHistory, cycleType, dueDate, minCount, 2);
                        break;
                    case "市销率":
                        requestIndicatorData(i, stock, loadHistory, cycleType, dueDate, minCount, 3);
                        break;
                    case "市现率":
                        requestIndicatorData(i, stock, loadHistory, cycleType, dueDate, minCount, 4);
                        break;
                    case "两融差额":
                        // This request takes no slot, cycle or count, so loadHistory and dueDate
                        // have no effect on it.
                        requestMarginBalance("", "");
                        break;
                    case "主力意愿":
                        requestFundFlow(i, stock, loadHistory, cycleType, dueDate, minCount);
                        break;
                    case "散户线":
                        requestShLineData(i, stock, loadHistory, cycleType, dueDate, minCount);
                        break;
                    case "资金趋势":
                        requestKLineData(i, stock, loadHistory, cycleType, dueDate, minCount);
                        break;
                    case "沪深港通持股变化":
                        requestHsgtVolume(i, stock, loadHistory, cycleType, dueDate, minCount);
                        break;
                    case "沪深港通净额":
                        requestHsgtAmount(i, stock, loadHistory, cycleType, dueDate, minCount);
                        break;
                    case "DDX":
                        // Cycle codes below DAY's code take the CapitalFlowProtocol request, which
                        // returns per-bar rows that are scaled here. DAY and longer cycles use
                        // DdxProtocol, whose table is merged as it comes.
                        if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
                            TypedDataMap reqData = new TypedDataMap();
                            // 设置字段
                            reqData.put2(CapitalFlowProtocol.stockCode, stock.getStockCodeWithMarket());
                            reqData.put2(NatureProtocol.pushType, PushType.REQUEST);
                            reqData.put2(CapitalFlowProtocol.requestCycle, $KlineCycleType.fromSynonym(RequestCycle.class, cycleType));
                            reqData.put2(CapitalFlowProtocol.fieldIdList, new SocketField[]{
                                    CapitalFlowProtocol.time, CapitalFlowProtocol.netShares, CapitalFlowProtocol.bigOrderDdx});
                            reqData.put2(CapitalFlowProtocol.requestTime, 0L);
                            // Latest-data names carry the protocol number, the index name, the
                            // slot and requestSuffix. The request is bound to this fragment and
                            // MarketSessionLife.COMM.
                            SocketRequestBuilder.create(new CapitalFlowProtocol(), "KLineChartFragment_P5069_DDX_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                List<TypedDataMap> tableData = map.get(CapitalFlowProtocol.tableData);
                                                if (tableData != null && tableData.size() > 0) {
                                                    // Rows are [time as YYMMDDHHMM, scaled value].
                                                    long[][] tmpData = new long[tableData.size()][2];
                                                    // 最新数据
                                                    long lastRwData = tableData.get(tableData.size() - 1).get(CapitalFlowProtocol.netShares);
                                                    // This i is the row index. It shadows the slot index
                                                    // of the enclosing loop, which was already used in
                                                    // the job name and is not captured here.
                                                    for (int i = 0; i < tmpData.length; i++) {
                                                        tmpData[i][0] = DataFormatter.parseIntToYYMMDDHHMM(tableData.get(i).get(CapitalFlowProtocol.time));
                                                        if (lastRwData != 0) {
                                                            // The product is float arithmetic because of 10000f.
                                                            // For example, bigOrderDdx 3 with netShares 40000
                                                            // gives 3 × 10000 / 40000 = 0.75, which rounds half
                                                            // up to 1. Float keeps about 7 significant digits,
                                                            // so large raw values lose precision before
                                                            // BigDecimal rounds them.
                                                            tmpData[i][1] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.bigOrderDdx) * 10000f / lastRwData).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                        } else {
                                                            tmpData[i][1] = tableData.get(i).get(CapitalFlowProtocol.bigOrderDdx);
                                                        }
                                                    }
                                                    int p = getPeriod();
                                                    int dataLimit = calcVisibleCount(p);
                                                    dataX = lastRows(tmpData, dataLimit);
                                                    // The chart series is always rebuilt from both
                                                    // halves: ddxRaw holds the merged history and dataX
                                                    // holds the latest rows. The latest-data callback
                                                    // and the history callback each rebuild it, so they
                                                    // may arrive in either order. Each must assign its
                                                    // own field before this call.
                                                    cciSeries = KLineDataUtil.appendKData(ddxRaw, dataX, cycleType);
                                                    computeIndicators();
                                                    // Indicators are recomputed on every response, but
                                                    // the chart only redraws when markKlineReturned
                                                    // returns true.
                                                    if (markKlineReturned(false, false)) {
                                                        refresh();
                                                    }
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        } else {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(DdxProtocol.stockCode, stock.getStockCodeWithMarket());
                            reqData.put2(DdxProtocol.requestVersion, 0);
                            // minCount is cast to short. Values above 32767 wrap, so callers must
                            // keep the count within short range.
                            reqData.put2(DdxProtocol.clientCode, (short) minCount);
                            SocketRequestBuilder.create(new DdxProtocol(), "KLineChartFragment_P5014_DDX_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                // The new table is merged onto the current dataX
                                                // rather than replacing it. Rows from earlier
                                                // responses stay unless the merge drops them.
                                                dataX = DdxProtocol.mergeTable(dataX, map.get(DdxProtocol.tableData), 2);
                                                cciSeries = KLineDataUtil.appendKData(ddxRaw, dataX, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        }
                        if (loadHistory) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(DdxHistoryProtocol.codeKey, KLineDataUtil.getStockKey(stock));
                            reqData.put2(DdxHistoryProtocol.dueDateKey, dueDate);
                            reqData.put2(DdxHistoryProtocol.cycleKey, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6101.dto.KlineCycleType.class, cycleType));
                            // The same short cast applies here, so minCount must fit in a short.
                            reqData.put2(DdxHistoryProtocol.requestCountKey, (short) minCount);
                            // The fee flag defaults to 1. It drops to 0 for a Windows-server stock
                            // only if it is a GangGu stock and HK permission is held. Otherwise it
                            // drops to 0 when HS permission is held. A Windows-server stock that
                            // is not GangGu always keeps 1.
                            reqData.put2(DdxHistoryProtocol.feeKey, (byte) 1);
                            if (stock.isToWindowsServer()) {
                                if (stock.isGangGu() && PermissionManager.hasHkPermission()) {
                                    reqData.put2(DdxHistoryProtocol.feeKey, (byte) 0);
                                }
                            } else {
                                if (PermissionManager.hasHsPermission()) {
                                    reqData.put2(DdxHistoryProtocol.feeKey, (byte) 0);
                                }
                            }
                            // The dueDate is part of the job name, so each history page gets its
                            // own name. The latest-data names above stay the same across calls
                            // with the same slot and suffix. This job also runs with DEFAULT_LOOP,
                            // while the latest-data jobs run once.
                            SocketRequestBuilder.create(new DdxHistoryProtocol(), "KLineChartFragment_P6101_DDX_index" + (i + 1) + requestSuffix + "_" + dueDate).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                // The boolean tells the merge whether the cycle code
                                                // is below DAY's. The same test decides the request
                                                // path above.
                                                ddxRaw = DdxHistoryProtocol.mergeSortedRecords(ddxRaw, map.get(DdxHistoryProtocol.tableDataKey), cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue(), 2);
                                                cciSeries = KLineDataUtil.appendKData(ddxRaw, dataX, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().createJob()
                                    .start();
                        }
                        //DDX
                        break;
                    case "DDY":
                        if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(CapitalFlowProtocol.stockCode, stock.getStockCodeWithMarket());
                            reqData.put2(NatureProtocol.pushType, PushType.REQUEST);
                            reqData.put2(CapitalFlowProtocol.requestCycle, $KlineCycleType.fromSynonym(RequestCycle.class, cycleType));
                            reqData.put2(CapitalFlowProtocol.fieldIdList, new SocketField[]{
                                    CapitalFlowProtocol.time, CapitalFlowProtocol.netShares, CapitalFlowProtocol.ddy});
                            reqData.put2(CapitalFlowProtocol.requestTime, 0L);
                            SocketRequestBuilder.create(new CapitalFlowProtocol(), "KLineChartFragment_P5069_DDY_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                List<TypedDataMap> tableData = map.get(CapitalFlowProtocol.tableData);
                                                if (tableData != null && tableData.size() > 0) {
                                                    long[][] tmpData = new long[tableData.size()][2];
                                                    // 最新数据
                                                    long lastRwData = tableData.get(tableData.size() - 1).get(CapitalFlowProtocol.netShares);
                                                    for (int i = 0; i < tmpData.length; i++) {
                                                        tmpData[i][0] = DataFormatter.parseIntToYYMMDDHHMM(tableData.get(i).get(CapitalFlowProtocol.time));
                                                        if (lastRwData != 0) {
                                                            // Same scaling as DDX, on the ddy field. For
                                                            // example, ddy -7 with netShares 20000 gives -3.5,
                                                            // which rounds half up (away from zero) to -4.
                                                            tmpData[i][1] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.ddy) * 10000f / lastRwData).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                        } else {
                                                            tmpData[i][1] = tableData.get(i).get(CapitalFlowProtocol.ddy);
                                                        }
                                                    }
                                                    int p = getPeriod();
                                                    int dataLimit = calcVisibleCount(p);
                                                    // DDY latest rows go to cachedKlineData. Its history
                                                    // goes to dailySeries, and the two are joined into
                                                    // blockSeries.
                                                    cachedKlineData = lastRows(tmpData, dataLimit);
                                                    blockSeries = KLineDataUtil.appendKData(dailySeries, cachedKlineData, cycleType);
                                                    computeIndicators();
                                                    if (markKlineReturned(false, false)) {
                                                        refresh();
                                                    }
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        } else {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(DdyProtocol.stockCode, stock.getStockCodeWithMarket());
                            reqData.put2(DdyProtocol.requestVersion, 0);
                            reqData.put2(DdyProtocol.clientCode, (short) minCount);
                            SocketRequestBuilder.create(new DdyProtocol(), "KLineChartFragment_P5015_DDY_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                cachedKlineData = DdyProtocol.mergeTable(cachedKlineData, map.get(DdyProtocol.tableData), 2);
                                                blockSeries = KLineDataUtil.appendKData(dailySeries, cachedKlineData, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        }
                        if (loadHistory) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(KlineDdyProtocol.code, KLineDataUtil.getStockKey(stock));
                            reqData.put2(KlineDdyProtocol.dueDate, dueDate);
                            reqData.put2(KlineDdyProtocol.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6102.dto.KlineCycleType.class, cycleType));
                            reqData.put2(KlineDdyProtocol.requestCount, (short) minCount);
                            // Same fee rule as the DDX history request: 1 by default, 0 only with
                            // the matching market permission.
                            reqData.put2(KlineDdyProtocol.fee, (byte) 1);
                            if (stock.isToWindowsServer()) {
                                if (stock.isGangGu() && PermissionManager.hasHkPermission()) {
                                    reqData.put2(KlineDdyProtocol.fee, (byte) 0);
                                }
                            } else {
                                if (PermissionManager.hasHsPermission()) {
                                    reqData.put2(KlineDdyProtocol.fee, (byte) 0);
                                }
                            }
                            SocketRequestBuilder.create(new KlineDdyProtocol(), "KLineChartFragment_P6102_DDY_index" + (i + 1) + requestSuffix + "_" + dueDate).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                // 历史数据
                                                dailySeries = KlineDdyProtocol.mergeKlineRows(dailySeries, map.get(KlineDdyProtocol.tableData), cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue(), 2);
                                                blockSeries = KLineDataUtil.appendKData(dailySeries, cachedKlineData, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().createJob()
                                    .start();
                        }
                        //DDY
                        break;
                    case "DDZ":
                        // DDZ is only requested on the DAY cycle. Any other cycle leaves this case
                        // at once, so neither the latest nor the history request is sent.
                        if (cycleType != $KlineCycleType.DAY)
                            break;
                        if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(CapitalFlowProtocol.stockCode, stock.getStockCodeWithMarket());
                            reqData.put2(NatureProtocol.pushType, PushType.REQUEST);
                            reqData.put2(CapitalFlowProtocol.requestCycle, $KlineCycleType.fromSynonym(RequestCycle.class, cycleType));
                            reqData.put2(CapitalFlowProtocol.fieldIdList, new SocketField[]{
                                    CapitalFlowProtocol.time, CapitalFlowProtocol.netShares, CapitalFlowProtocol.ddz, CapitalFlowProtocol.ddzExt});
                            reqData.put2(CapitalFlowProtocol.requestTime, 0L);
                            SocketRequestBuilder.create(new CapitalFlowProtocol(), "KLineChartFragment_P5069_DDZ_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                List<TypedDataMap> tableData = map.get(CapitalFlowProtocol.tableData);
                                                if (tableData != null && tableData.size() > 0) {
                                                    // DDZ rows have three columns: time, scaled ddz, and
                                                    // ddzExt.
                                                    long[][] tmpData = new long[tableData.size()][3];
                                                    for (int i = 0; i < tmpData.length; i++) {
                                                        tmpData[i][0] = DataFormatter.parseIntToYYMMDDHHMM(tableData.get(i).get(CapitalFlowProtocol.time));
                                                        // Each row is scaled against column 5 of baseVolumes
                                                        // at the same row index, then multiplied by 10 and
                                                        // rounded half up. For example, ddz 25 over 200
                                                        // gives 1.25, stored as 1. Rows are matched by
                                                        // position, so baseVolumes must have at least as
                                                        // many rows as tableData. A zero divisor stores the
                                                        // raw ddz instead.
                                                        if (baseVolumes[i][5] != 0) {
                                                            tmpData[i][1] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.ddz) * 10f / baseVolumes[i][5]).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                        } else {
                                                            tmpData[i][1] = tableData.get(i).get(CapitalFlowProtocol.ddz);
                                                        }
                                                        // ddzExt is copied without scaling, whatever the
                                                        // divisor is.
                                                        tmpData[i][2] = tableData.get(i).get(CapitalFlowProtocol.ddzExt);
                                                    }
                                                    int p = getPeriod();
                                                    int dataLimit = calcVisibleCount(p);
                                                    dataD = lastRows(tmpData, dataLimit);
                                                    closeSeries = KLineDataUtil.appendKData(dataC, dataD, cycleType);
                                                    computeIndicators();
                                                    if (markKlineReturned(false, false)) {
                                                        refresh();
                                                    }
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        } else {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(DayDetailCodec.code, stock.getStockCodeWithMarket());
                            reqData.put2(DayDetailCodec.dueDate, 0);
                            reqData.put2(DayDetailCodec.requestCount, (short) minCount);
                            SocketRequestBuilder.create(new DayDetailCodec(), "KLineChartFragment_P5016_DDZ_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                dataD = DayDetailCodec.mergeTable(dataD, map.get(DayDetailCodec.tableData), 2);
                                                closeSeries = KLineDataUtil.appendKData(dataC, dataD, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        }
                        //DDZ
                        if (loadHistory) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(KlineDdzProtocol.code, KLineDataUtil.getStockKey(stock));
                            reqData.put2(KlineDdzProtocol.dueDate, dueDate);
                            reqData.put2(KlineDdzProtocol.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6103.dto.KlineCycleType.class, cycleType));
                            reqData.put2(KlineDdzProtocol.requestCount, (short) minCount);
                            // Same fee rule as the other history requests.
                            reqData.put2(KlineDdzProtocol.fee, (byte) 1);
                            if (stock.isToWindowsServer()) {
                                if (stock.isGangGu() && PermissionManager.hasHkPermission()) {
                                    reqData.put2(KlineDdzProtocol.fee, (byte) 0);
                                }
                            } else {
                                if (PermissionManager.hasHsPermission()) {
                                    reqData.put2(KlineDdzProtocol.fee, (byte) 0);
                                }
                            }
                            SocketRequestBuilder.create(new KlineDdzProtocol(), "KLineChartFragment_P6103_DDZ_index" + (i + 1) + requestSuffix + "_" + dueDate).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                dataC = KlineDdzProtocol.mergeKlineRows(dataC, map.get(KlineDdzProtocol.tableData), cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue(), 2);
                                                closeSeries = KLineDataUtil.appendKData(dataC, dataD, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().createJob()
                                    .start();
                        }
                        break;
                    case "资金博弈":
                        if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(CapitalFlowProtocol.stockCode, stock.getStockCodeWithMarket());
                            reqData.put2(NatureProtocol.pushType, PushType.REQUEST);
                            reqData.put2(CapitalFlowProtocol.requestCycle, $KlineCycleType.fromSynonym(RequestCycle.class, cycleType));
                            reqData.put2(CapitalFlowProtocol.fieldIdList, new SocketField[]{
                                    CapitalFlowProtocol.time,
                                    CapitalFlowProtocol.netShares,
                                    CapitalFlowProtocol.superDecKline,
                                    CapitalFlowProtocol.largeDecKline,
                                    CapitalFlowProtocol.mediumDecKline,
                                    CapitalFlowProtocol.smallDecKline
                            });
                            reqData.put2(CapitalFlowProtocol.requestTime, 0L);
                            SocketRequestBuilder.create(new CapitalFlowProtocol(), "KLineChartFragment_P5069_ZJBY_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                List<TypedDataMap> tableData = map.get(CapitalFlowProtocol.tableData);
                                                if (tableData != null && tableData.size() > 0) {
                                                    // Rows have five columns: time, then the super,
                                                    // large, medium and small order values, each scaled
                                                    // by the latest netShares.
                                                    long[][] tmpData = new long[tableData.size()][5];
                                                    // 最新数据
                                                    long lastRwData = tableData.get(tableData.size() - 1).get(CapitalFlowProtocol.netShares);
                                                    if (lastRwData != 0) {
                                                        for (int i = 0; i < tmpData.length; i++) {
                                                            tmpData[i][0] = DataFormatter.parseIntToYYMMDDHHMM(tableData.get(i).get(CapitalFlowProtocol.time));
                                                            // All four order classes share the one latest
                                                            // netShares divisor, so their scaled values stay
                                                            // comparable within a row.
                                                            tmpData[i][1] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.superDecKline) * 10000f / lastRwData).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                            tmpData[i][2] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.largeDecKline) * 10000f / lastRwData).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                            tmpData[i][3] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.mediumDecKline) * 10000f / lastRwData).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                            tmpData[i][4] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.smallDecKline) * 10000f / lastRwData).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                        }
                                                    }
                                                    int p = getPeriod();
                                                    int dataLimit = calcVisibleCount(p);
                                                    // The latest rows go to dataQuarterly and the
                                                    // history to dataMonthly, and capitalGame joins
                                                    // them. These fields are the 资金博弈 series whatever
                                                    // their names say.
                                                    dataQuarterly = lastRows(tmpData, dataLimit);
                                                    capitalGame = KLineDataUtil.appendKData(dataMonthly, dataQuarterly, cycleType);
                                                    computeIndicators();
                                                    if (markKlineReturned(false, false)) {
                                                        refresh();
                                                    }
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        } else {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(PercentCodec.code, stock.getStockCodeWithMarket());
                            reqData.put2(PercentCodec.dueDate, 0);
                            reqData.put2(PercentCodec.requestCount, (short) minCount);
                            SocketRequestBuilder.create(new PercentCodec(), "KLineChartFragment_P5018_ZJBY_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                dataQuarterly = PercentCodec.mergeTable(dataQuarterly, map.get(PercentCodec.tableData), 2);
                                                capitalGame = KLineDataUtil.appendKData(dataMonthly, dataQuarterly, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        }
                        if (loadHistory) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(KlineHistoryRequest.code, KLineDataUtil.getStockKey(stock));
                            reqData.put2(KlineHistoryRequest.dueDate, dueDate);
                            reqData.put2(KlineHistoryRequest.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6121.dto.KlineCycleType.class, cycleType));
                            reqData.put2(KlineHistoryRequest.requestCount, (short) minCount);
                            // Same fee rule as the other history requests.
                            reqData.put2(KlineHistoryRequest.fee, (byte) 1);
                            if (stock.isToWindowsServer()) {
                                if (stock.isGangGu() && PermissionManager.hasHkPermission()) {
                                    reqData.put2(KlineHistoryRequest.fee, (byte) 0);
                                }
                            } else {
                                if (PermissionManager.hasHsPermission()) {
                                    reqData.put2(KlineHistoryRequest.fee, (byte) 0);
                                }
                            }
                            SocketRequestBuilder.create(new KlineHistoryRequest(), "KLineChartFragment_P6121_ZJBY_index" + (i + 1) + requestSuffix + "_" + dueDate).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                dataMonthly = KlineHistoryRequest.mergeKlines(dataMonthly, map.get(KlineHistoryRequest.recordTable), cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue(), 2);
                                                capitalGame = KLineDataUtil.appendKData(dataMonthly, dataQuarterly, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().createJob()
                                    .start();
                        }
                        //资金博弈
                        break;
                    default:
                        break;
                }
            }
        }
    }



    public long[][] cachedKlineData;
    public long[][] dataD;
    public long[][] dataC;
    public long[][] closeSeries;
    public long[][] capitalGame;
    public long[][] dailySeries;

    public long[][] dataMonthly;
    public long[][] dataQuarterly;
    public long[][] cciSeries;

    public long[][] dataX;
    public long[][] boardData;
    public long[][] blockSeries;
    public long[][] amountRows;
    public long[][] dataRaw6;
    public long[][] adjustedKlineData;
    public long[][] biasSeries;
    public long[][] auxSeriesU;

    public long[][] ddxRaw;


    /**
     * Appended to every job name, so it must be set before requests are sent.
     */
    private String requestSuffix = "";

    /**
     * This array is per instance, starts with the same values as defaultPeriods, and must keep the
     * length of periods.
     */
    public boolean[] enableMA = new boolean[]{true, true, true, false, false, false, false, false};

    private Stock stock;
    /**
     * Read by the DDZ scaling as row-aligned with the response table, using column 5 as the
     * divisor.
     */
    private long[][] baseVolumes;

    /**
     * Every message clears the cross line before default handling, whatever its content. The
     * no-argument Handler binds to the looper of the thread that creates this fragment.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearCrossLine();
            super.handleMessage(msg);
        }
    };

    /**
     * Holds one value per position for the interval statistics view, with -1 standing for "no
     * value".
     */
    class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem {
        boolean enabled = false;
        long[] values;

        /**
         * values is stored as given, and enabled starts from the constructor argument.
         */
        public StatisticsSeries(int count, int dataLength, long[] values, boolean enabled) {
            super(count, dataLength);
            this.values = values;
            this.enabled = enabled;
        }

        public long[] getValues() {
            return values;
        }

        @Override
        public long valueAt(int index) {
            // With no values, every index reads as -1.
            if (values == null || values.length == 0) {
                return -1;
            }
            // Indexes at or past count read as -1. Below count the array is read directly, so
            // values must have at least count entries.
            if (index < count) {
                return values[index];
            }

            return -1;
        }
    }
}
