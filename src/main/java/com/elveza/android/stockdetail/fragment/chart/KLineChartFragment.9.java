package com.elveza.android.stockdetail.fragment.chart;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.request.SocketCallbacks;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5096.StockKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem;
import com.elveza.android.sdk.net.socket.protocol.p6132.KlineHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.service.bean.QuanXi;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * K线行情的子画面
 */
public class KLineChartFragment extends ChartFragment implements
		KLineMainIndexLayer.CloseListener {

	public static int displayCount = 1;
	public static int visibleBarCount = 12;
	public static boolean autoRefresh = true;
    /**
     * Static, so one cache is shared by every instance of this fragment.
     */
    private static HashMap<String,ArrayList<QuanXi>> quanXiCache2 = new HashMap();
    /**
     * The reference is taken once, at class initialisation.
     */
    private static KLineConfigData klineConfig = KLineConfigHolder.holder.get();

	/**
	 * 均线周期数组
	 */
	public static final int[] maPeriods = new int[] { 5, 10, 20, 30, 60, 120, 250, 90 };
	/**
	 * Index-aligned with maPeriods: entry i says whether the line for maPeriods[i] is shown. The
	 * first three are on.
	 */
	public static final boolean[] maVisible = new boolean[] { true, true,
			true, false, false, false, false, false};

	public long[][] cachedKlineData;
    public long[][] ddzSeries;
    public long[][] adjustedKlineData;
    public long[][] dailySeries;
    public long[][] capitalTrend;
    public long[][] auxSeriesV;
    public long[][] capitalGame;
    public long[][] ma60Series;
    public long[][] closeSeries;
    public long[][] ma120Series;
    public long[][] dataYearly;
    public long[][] fiveMinData;
    public long[][] ma30Data;
    public long[][] dataMinute;
    public long[][] extraSeriesR;
    public long[][] dataRows;
    public long[][] ma7Data;
    public long[][] auxSeriesU;
    public long[][] amountRows;
	private View rootView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    public long[][] retailSeries;
    public long[][] amountSeries;
    public long[][] dataRaw6;
    public long[][] dataRaw5;
    public long[][] cciSeries;
    public long[][] blockSeries;
    public long[][] dataRaw7;
	private int barOffset = 0;
	private int scrollOffset = 0;
	private String requestSuffix = "";

	private $FuquanType fuquanType = $FuquanType.QIAN_FUQUAN;

	/**
	 * 各个均线是否显示
	 */
	public boolean[] maEnabled = new boolean[] { true, true, true, false,
			false, false, false, false };

    private ChartConfig chartData = new ChartConfig(getPeriod());
    private HashMap<Integer, HsgtVolumeItem> fundHoldings = new HashMap();
    public boolean excludeSuspended = false;

	TitleLayer chartLayers = new TitleLayer();
    /**
     * Every message clears the cross line before default handling, whatever its content.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearCrossLine();
            super.handleMessage(msg);
        }
    };
    private int defaultCycleScale = 1;
    private boolean isLayoutReady = false;

	/**
	 * Coordinate system that also carries one value per position and an enabled flag set at
	 * construction.
	 */
	class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem{

		long[] values;
		boolean enabled = false;

		public StatisticsSeries(int count, int green, long[] values, boolean visible) {

			super(count, green);
			this.values = values;
			enabled = visible;
		}

		public long[] getValues() {

			return values;
		}

		public long valueAt(int position) {

			// -1 is the no-value result: it is returned when values is null or empty, or position
			// is at or past count.
			if (values == null || values.length == 0 || position >= count)
				return -1;
			return values[position];
		}

	}

	private void updateScrollArrows() {

		// pageEnd is how many bars fit in the chart width minus barOffset. With width 600, offset
		// 0 and period 10 it is 60, and step is 10 / 2 - 1 = 4.
		chartData.pageEnd = (getChartWidth() - barOffset) / getPeriod();
		chartData.step = getPeriod() / 2 - 1;
		long[][] history = getKlineData();
		if (history != null) {
			int total = history.length;
			// The window is pinned to the newest bars, then moved back by scrollOffset, never
			// below 0. With 200 rows, 60 visible and scrollOffset 30, pageStart is 110.
			chartData.pageStart = Math.max(0, total - chartData.pageEnd);
			if (scrollOffset > 0) {
				chartData.pageStart = Math.max(0, chartData.pageStart - scrollOffset);
			}

            refreshStatisticsSelection();
		} else {
			// Without data the scroll position resets, so the next data opens at the newest bars.
			scrollOffset = 0;
		}

		// Alphas are set in a posted Runnable, so they use scrollOffset and pageStart as they are
		// when it runs. The right arrow dims to 0.4 at the newest bars. The left arrow dims when
		// data exists and the window starts at row 0.
		fragmentHandler.post(new Runnable() {
			@Override
			public void run() {
				if (rightArrow != null) {
					if (scrollOffset == 0) {
						rightArrow.setAlpha(0.4f);
					} else {
						rightArrow.setAlpha(1f);
					}
				}
				if (leftArrow != null) {
					if (getKlineData() != null && chartData.pageStart == 0) {
						leftArrow.setAlpha(0.4f);
					} else {
						leftArrow.setAlpha(1f);
					}
				}
			}
		});
	}

	/**
	 * 计算可见的Y轴的实际坐标范围
	 */
	public void computeYRange() {
		long[][] history = chartData.history;
		if (history == null)
			return;
		// The scan runs from pageStart to pageStart + pageEnd, cut at the history length. With 130
		// rows, pageStart 100 and pageEnd 60, it reads rows 100 to 129.
		int end = Math.min(history.length, chartData.pageStart + chartData.pageEnd);
		long maxHigh = Long.MIN_VALUE;
		long minLow = Long.MAX_VALUE;
		long maxVol = Long.MIN_VALUE;
		// Column 2 gives the top, column 3 the bottom, column 5 the volume ceiling.
		for (int i = chartData.pageStart; i < end; i++) {
			maxHigh = maxHigh > history[i][2] ? maxHigh : history[i][2];
			minLow = minLow < history[i][3] ? minLow : history[i][3];
			maxVol = maxVol > history[i][5] ? maxVol : history[i][5];
		}

		// The ceiling is floored at 2, so zero-volume bars and an empty window still get a nonzero
		// scale.
		if (maxVol < 2) {
			maxVol = 2;
		}
		// Despite their names, anchorTime receives the volume ceiling, fromTime the top and toTime
		// the bottom.
		chartData.anchorTime = maxVol;

		// A window where the top equals the bottom would have zero height, so it is widened by 10
		// each way: 1500 becomes 1510 over 1490. An empty window leaves Long.MIN_VALUE over
		// Long.MAX_VALUE, which are unequal and are not widened.
		if (maxHigh == minLow) {
			maxHigh += 10;
			minLow -= 10;
		}
		chartData.fromTime = maxHigh;
		chartData.toTime = minLow;
	}

    /**
     * 指标所需数据是否尚未取得
     */
    private boolean isIndicatorEmpty(String indicatorCode) {

        // True means the series this indicator needs has not arrived yet. Codes not listed report
        // false. Cases that test two fields need both the merged series and the history series it
        // is built from. A null code throws, since a string switch dereferences it.
        boolean isEmpty = false;

        switch (indicatorCode) {
            case "\u4e24\u878d\u5dee\u989d":
                isEmpty = true;
                break;
            case "\u6caa\u6df1\u6e2f\u901a\u6301\u80a1\u53d8\u5316":
                if (fundHoldings == null || fundHoldings.size() == 0) {
                    isEmpty = true;
                }
                break;
            case "\u6caa\u6df1\u6e2f\u901a\u51c0\u989d":
                isEmpty = true;
                break;
            case "\u4e3b\u529b\u610f\u613f":
                if (dataRaw6 == null) {
                    isEmpty = true;
                }
                break;
            case "\u5e02\u76c8\u7387":
                if (ma60Series == null || closeSeries == null) {
                    isEmpty = true;
                }
                break;
            case "\u5e02\u51c0\u7387":
                if (dataYearly == null || fiveMinData == null) {
                    isEmpty = true;
                }
                break;
            case "\u5e02\u9500\u7387":
                if (dataMinute == null || extraSeriesR == null) {
                    isEmpty = true;
                }
                break;
            case "\u5e02\u73b0\u7387":
                if (ma7Data == null || auxSeriesU == null) {
                    isEmpty = true;
                }
                break;
            case "DDZ":
                if (ddzSeries == null) {
                    isEmpty = true;
                }
                break;
            case "DDX":
                if (cciSeries == null) {
                    isEmpty = true;
                }
                break;
            case "DDY":
                if (blockSeries == null) {
                    isEmpty = true;
                }
                break;
            case "\u6563\u6237\u7ebf":
                if (retailSeries == null) {
                    isEmpty = true;
                }
                break;
            case "\u8d44\u91d1\u535a\u5f08":
                if (capitalGame == null) {
                    isEmpty = true;
                }
                break;
            case "\u8d44\u91d1\u8d8b\u52bf":
                if (capitalTrend == null) {
                    isEmpty = true;
                }
                break;
        }

        return isEmpty;
    }

    private void requestIndicatorData(
            final int indicatorCode,
            final Stock stock,
            final boolean gettime,
            final $KlineCycleType cycleType,
            final int intervalType,
            int marketOpenTime,
            int firstOpenCount) {

        // Only cycles whose short value is at or above DAY send anything. Shorter cycles return
        // without a request.
        if (cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            // The valuation request goes out once. isLayoutReady is set right after its submit, so
            // later calls made while the flag is true only send the history request.
            if(!isLayoutReady){

                short size = 1;
                // Cycles above DAY are requested as DAY with a single row. DAY itself starts with
                // defaultCycleScale rows.
                if(cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue()){

                    size = 1;
                } else {

                    size = (short)defaultCycleScale;
                }

                $KlineCycleType c = cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue()? $KlineCycleType.DAY : cycleType;
                TypedDataMap params = new TypedDataMap();
                params.put2(StockKlineProtocol.requestId, 1);
                params.put2(StockKlineProtocol.code, stock.getStockCodeWithMarket());
                params.put2(StockKlineProtocol.cycle, $KlineCycleType.fromSynonym(KlineCycleType.class, c));
                params.put2(StockKlineProtocol.position, 0);
                params.put2(StockKlineProtocol.requestCount, size);

                params.put2(StockKlineProtocol.fuquan, $FuquanType.fromSynonym(FuquanType.class, fuquanType).getVolFuquan(isVolFuquanApplicable()));
                params.put2(StockKlineProtocol.requestType, klineConfig.isShowJingjia() ? RequestType.YES : RequestType.NO);
                params.put2(StockKlineProtocol.fieldIdList, StockKlineProtocol.getValuationFields());
                SocketRequestBuilder.newRequest(new StockKlineProtocol(), "KLineChartFragment_P5096_guzhi_index" + (indicatorCode + 1) + requestSuffix).params(params)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap dataMap = job.getResult();
                                if (dataMap != null) {
                                    TypedDataMap[] tableData = dataMap.get(StockKlineProtocol.tableData);
                                    if ((tableData != null) && (tableData.length > 0)) {
                                        long[][] dateAndR1 = new long[tableData.length][2];
                                        long[][] dateAndR2 = new long[tableData.length][2];
                                        long[][] dateAndR3 = new long[tableData.length][2];
                                        long[][] dateAndR4 = new long[tableData.length][2];

                                        for (int i = 0; i < tableData.length; i++) {

                                            long[] l1 = dateAndR1[i];
                                            long[] l2 = dateAndR2[i];
                                            long[] l3 = dateAndR3[i];
                                            long[] l4 = dateAndR4[i];

                                            // Each row's date goes into column 0 of all four
                                            // tables. One valuation field, multiplied by 100, goes
                                            // into column 1, so a field value of 1234 is stored as
                                            // 123400.
                                            l4[0] = l3[0] = l2[0] = l1[0] = tableData[i].get(StockKlineProtocol.date).intValue();
                                            dateAndR1[i][1] = tableData[i].get(StockKlineProtocol.peTtm).intValue() * 100;
                                            dateAndR2[i][1] = tableData[i].get(StockKlineProtocol.netValue).intValue() * 100;
                                            dateAndR3[i][1] = tableData[i].get(StockKlineProtocol.psValue).intValue() * 100;
                                            dateAndR4[i][1] = tableData[i].get(StockKlineProtocol.monValue).intValue() * 100;
                                        }

                                        // Only the last calcVisibleCount rows are kept, in
                                        // ma120Series, ma30Data, dataRows and amountRows. The
                                        // history callback re-merges these same rows whenever its
                                        // series arrives, so the merged series comes out complete
                                        // whichever response lands last.
                                        ma120Series = lastRows(dateAndR1, calcVisibleCount(getPeriod()));
                                        ma60Series = KLineDataUtil.appendKDataReplace(closeSeries, ma120Series, cycleType);

                                        ma30Data = lastRows(dateAndR2, calcVisibleCount(getPeriod()));
                                        dataYearly = KLineDataUtil.appendKDataReplace(fiveMinData, ma30Data, cycleType);

                                        dataRows = lastRows(dateAndR3, calcVisibleCount(getPeriod()));
                                        dataMinute = KLineDataUtil.appendKDataReplace(extraSeriesR, dataRows, cycleType);

                                        amountRows = lastRows(dateAndR4, calcVisibleCount(getPeriod()));
                                        ma7Data = KLineDataUtil.appendKDataReplace(auxSeriesU, amountRows, cycleType);

                                        computeIndicators();
                                        if(markKlineReturned(false, false)) {
                                            refresh();
                                        }
                                    }
                                }
                            }
                        }).onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                    }
                }).owner(this).lifecycle(MarketSessionLife.CMD).build()
                        .onResult(new SocketCallbacks.ResponseListener() {
                            @Override
                            public void onResponse(TypedDataMap resp) {
                                // Overwrites requestCount and requestType in params. Cycles above
                                // DAY keep one row. DAY asks for the cycle count up to the current
                                // cycle key, never less than 1. The auction flag is re-read from
                                // klineConfig.
                                int cycleInMilliscond = KLineDataUtil.getCycleMillis(cycleType);
                                int dueDateTime = KLineDataUtil.parseCycleTimeKey(cycleType, TimeManager.getTimeNow());
                                int count = Math.max(1, TimeManager.computeCycleCount(0, dueDateTime, cycleInMilliscond, calcVisibleCount(getPeriod())));

                                short max;
                                if(cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue()) {
                                    max = 1;
                                }else{
                                    max = (short) count;
                                }
                                params.put2(StockKlineProtocol.requestCount, max);
                                params.put2(StockKlineProtocol.requestType, klineConfig.isShowJingjia() ? RequestType.YES : RequestType.NO);
                            }
                        }).submit().execute();

                isLayoutReady =true;
            }

            if(gettime) {
                TypedDataMap arg = new TypedDataMap();
                arg.put2(KlineHistoryProtocol.cycle, $KlineCycleType.fromSynonym(
                        com.elveza.android.sdk.net.socket.protocol.p6132.dto.KlineCycleType.class, cycleType));
                // Argument names differ from the fields they fill: intervalType becomes dueDate,
                // marketOpenTime becomes requestCount and firstOpenCount becomes mode.
                arg.put2(KlineHistoryProtocol.dueDate, Long.valueOf(intervalType));
                arg.put2(KlineHistoryProtocol.requestCount, marketOpenTime);
                arg.put2(KlineHistoryProtocol.mode, (short) firstOpenCount);
                arg.put2(KlineHistoryProtocol.marketId, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
                arg.put2(KlineHistoryProtocol.code, StockMarketUtil.getPureCode(stock.getStockCodeWithMarket()));
                // Unlike the valuation request, this one is built with loop(LoopJob.DEFAULT_LOOP).
                // Its tag carries mode, index, suffix and intervalType, so each combination gets
                // its own name.
                SocketRequestBuilder.newRequest(new KlineHistoryProtocol(),
                        "KLineChartFragment_P6132_mode" + firstOpenCount + "_index" + (indicatorCode + 1) + requestSuffix + "_" + intervalType).params(arg).onSuccess(new JobCallback2() {
                    @Override
                    public void run(com.elveza.android.lib.job.jobs.Job job) {
                        TypedDataMap result = job.getResult();
                        if (result == null)
                            return;

                        // firstOpenCount picks the history series: 1 fills closeSeries, 2
                        // fiveMinData, 3 extraSeriesR, 4 auxSeriesU. Each is then merged with its
                        // recent valuation rows, pairing the same fields as the valuation
                        // callback. Any other mode drops the result without recomputing or
                        // refreshing.
                        switch (firstOpenCount) {
                            case 1:
                                closeSeries = KlineHistoryProtocol.mergeKlines(closeSeries, result.get(KlineHistoryProtocol.tableData),
                                        cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue() ? false : true,
                                        2);
                                ma60Series = KLineDataUtil.appendKDataReplace(closeSeries, ma120Series, cycleType);
                                break;
                            case 2:
                                fiveMinData = KlineHistoryProtocol.mergeKlines(fiveMinData, result.get(KlineHistoryProtocol.tableData),
                                        cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue() ? false : true,
                                        2);
                                dataYearly = KLineDataUtil.appendKDataReplace(fiveMinData, ma30Data, cycleType);
                                break;
                            case 3:
                                extraSeriesR = KlineHistoryProtocol.mergeKlines(extraSeriesR, result.get(KlineHistoryProtocol.tableData),
                                        cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue() ? false : true,
                                        2);
                                dataMinute = KLineDataUtil.appendKDataReplace(extraSeriesR, dataRows, cycleType);
                                break;
                            case 4:
                                auxSeriesU = KlineHistoryProtocol.mergeKlines(auxSeriesU, result.get(KlineHistoryProtocol.tableData),
                                        cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue() ? false : true,
                                        2);
                                ma7Data = KLineDataUtil.appendKDataReplace(auxSeriesU, amountRows, cycleType);
                                break;
                            default:
                                return;
                        }
                        computeIndicators();
                        if (markKlineReturned(false, false))
                            refresh();
                    }
                }).onFailure(new JobCallback2() {
                    @Override
                    public void run(com.elveza.android.lib.job.jobs.Job job) {
                    }
                }).owner(this).lifecycle(MarketSessionLife.CMD).loop(LoopJob.DEFAULT_LOOP)
                        .build().submit().execute();
            }
        }
    }
}
