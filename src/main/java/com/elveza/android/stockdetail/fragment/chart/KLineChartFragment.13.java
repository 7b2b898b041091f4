package com.elveza.android.stockdetail.fragment.chart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.indicator.KLineBar;
import com.elveza.android.stockdetail.chart.layout.ChartMetrics;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.http.service.DealInfoRequests;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.dialog.DateListDialog;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.DealInfoConfig;
import com.elveza.service.bean.QuanXi;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * k线表格的fragment
 */
public class KLineChartFragment extends ChartFragment implements
        KLineMainIndexLayer.CloseListener {

    public static int PERIOD_DEFAULT = 1;
    public static int DEFAULT_BAR_COUNT = 12;

    public static boolean autoRefresh = true;

    /**
     * MA_PERIODS, DEFAULT_MA_ENABLED and maEnabled are parallel arrays of the same length. By
     * default only the 5, 10 and 20 averages are on.
     */
    public static final int[] MA_PERIODS = { 5, 10, 20, 30, 60, 120, 250, 90 };
    public static final boolean[] DEFAULT_MA_ENABLED = { true, true, true, false, false, false, false, false };

    private ChartView chartView = new ChartView(AppContextHolder.getContext());

    private int topOffset;
    private int chartBottom;
    private int barOffset = 0;
    private int[] cycleFlags = new int[] { -1, -1, -1, -1, 0, 0, 0, 0, 0 };
    private int barCount = DEFAULT_BAR_COUNT;
    private View rootView;

    private boolean dataReady = false;
    private DateListDialog dataCache = new DateListDialog();
    public boolean[] maEnabled = { true, true, true, false, false, false, false, false };

    private ChartConfig chartData = new ChartConfig(getPeriod());
    private Stock stock;
    private $KlineCycleType cycleType = $KlineCycleType.DAY;
    public long[][] dailySeries;
    public long[][] dataRaw5;
    public long[][] dataRaw6;
    public long[][] dataN;
    private long requestTime;
    public long[][] boardData;
    public long[][] dataRows;

    private long[][] cachedVolumeData;
    private long[][] baseVolumes;
    private short amountUnit = 4;
    private short rightOffset = 4;

    private long endDate;

    public boolean excludeSuspended = false;

    public long[][] amountData;
    public long[][] amountRows;
    private LinearLayout btnLayout;

    private final KLineMainIndexLayer indicatorLayer = new KLineMainIndexLayer(this);

    /** 区间统计 */
    private boolean isCostLineShown = false;
    private KLineIntervalStatisticsView statisticsView;

    private StatisticsSeries statisticsSeries;

    private long rangeStartKey = -1;
    private long rangeEndKey = -1;
    /**
     * When true, the next selection refresh rebuilds the range from rangeStartKey and rangeEndKey.
     */
    private boolean needsRedraw = false;

    class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem {

        boolean enabled = false;
        long values[];

        public StatisticsSeries(int xCount, int xScale, long values[], boolean enabled) {
            super(xCount, xScale);
            this.values = values;
            this.enabled = enabled;
        }

        public long[] getValues() {
            return values;
        }

        public long valueAt(int i) {
            if (values == null || values.length == 0 || i >= count) {
                return -1;
            }
            return values[i];
        }

    }

    @Override
    protected void onModeChanged(ChartFragment.ChartMode from, ChartFragment.ChartMode to) {
        super.onModeChanged(from, to);
        updateLayerHeight();
        updateStatisticsView(isCostLineShown);
    }

    private void updateLayerHeight() {
        // Without a root view there is nothing to size, so the call only logs.
        if (rootView == null) {
            Logger3.e("KLineChartFragment", "setLayerHeight mView = null");
            return;
        }
        final ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // An index-switchable chart uses the index height, a landscape or compare chart fills its
        // parent, and otherwise the main chart height is used when autoRefresh is on. In every
        // other case the layout is left as it is.
        if (isIndexSwitchable()) {
            int paddingTop = indicatorLayer.getChartTop();
            params.height = StockChartGroupFragment.indexChartHeight + paddingTop - ChartMetrics.getDp21();
        } else if (getMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART || getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1
                || getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (autoRefresh) {
            int paddingTop = indicatorLayer.getChartTop();
            params.height = StockChartGroupFragment.chartHeight + paddingTop - ChartMetrics.getDp21();
        } else {
            return;
        }
        rootView.setLayoutParams(params);
    }

    public void setChartHeight(int height) {
        chartBottom = height;
    }

    public int getChartHeight(){
        return chartBottom;
    }

    public void setTopOffset(int offset) {
        this.topOffset = offset;
    }

    public int getTopOffset() {
        return topOffset;
    }

    private static KLineConfigData klineConfig = KLineConfigHolder.config.get();

    public KLineConfigData getKLineConfig() {
        // The static config is re-read lazily if it was null when the class loaded.
        if (klineConfig == null) {
            klineConfig = KLineConfigHolder.config.get();
        }
        return klineConfig;
    }

    public $KlineCycleType getCycleType() {
        return cycleType;
    }

    private static HashMap<String, ArrayList<QuanXi>> quanXiCache = new HashMap<String, ArrayList<QuanXi>>();
    private static HashMap<String, ArrayList<QuanXi>> quanXiCache2 = new HashMap<String, ArrayList<QuanXi>>();

    private synchronized ArrayList<QuanXi> getDateQuanXi() {
        // The caches are static, so all fragments share them. Keys are the code with market plus a
        // "DATE" or "DETAIL" suffix.
        return stock == null ? null : quanXiCache.get(stock.getStockCodeWithMarket() + "DATE");
    }

    private synchronized void saveDateQuanXi(String code, ArrayList<QuanXi> s) {
        // A null list is ignored and leaves the cache unchanged.
        if (s != null) {
            quanXiCache.put(code + "DATE", s);
            fillQuanXiDates(cachedVolumeData);
            // K-line data is merged and redrawn only when markKlineReturned reports true.
            if(markKlineReturned(false, false)) {
                setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                refresh();
            }
        }
    }

    private synchronized ArrayList<QuanXi> getDetailQuanXi() {
        return stock == null ? null : quanXiCache2.get(stock.getStockCodeWithMarket() + "DETAIL");
    }

    private synchronized void saveDetailQuanXi(String code, ArrayList<QuanXi> s) {
        if (s != null) {
            quanXiCache2.put(code + "DETAIL", s);
        }
    }

    /**
     * Returns the input array itself when it has count rows or fewer. Otherwise it returns a new
     * array holding the last count row references, e.g. rows 180..299 of 300 for count 120.
     */
    private long[][] lastRows(long[][] datalist, int count) {
        long[][] des = null;
        if (datalist.length > count) {
            des = new long[count][];
            System.arraycopy(datalist, datalist.length - count, des, 0, count);
        } else {
            des = datalist;
        }
        return des;
    }

    /**
     * 获取图表页面可显示的主图的长度
     */
    public int getPeriod() {
        // Every mode except COMPARE_CHART_NO2 shares the static DEFAULT_BAR_COUNT, so a change in
        // one fragment affects the others. COMPARE_CHART_NO2 keeps its own barCount.
        return getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2 ? KLineChartFragment.DEFAULT_BAR_COUNT
                : barCount;
    }

    /**
     * 设置主图的长度
     */
    public void setPeriod(int period) {
        // Must mirror getPeriod so a value set here is read back in the same mode.
        if (getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2) {
            KLineChartFragment.DEFAULT_BAR_COUNT = period;
        } else {
            barCount = period;
        }
    }

    /**
     * 设置数据编辑模式的开关
     */
    private void setEditMode(boolean isEditMode) {
        // Graphs are saved only when leaving edit mode, after the board has been switched off.
        dataReady = isEditMode;
        if (getDrawingBoard() != null) {
            getDrawingBoard().setEditModeOn(dataReady);
        }
        if (!dataReady && getDrawingBoard() != null) {
            getDrawingBoard().saveGraphs();
        }
    }

    public boolean isStatisticsOn() {
        return isCostLineShown;
    }

    public void setStatisticsOn(boolean show) {
        // Interval statistics exist only in MAIN_CHART and COMPARE_CHART_NO1. Other modes ignore
        // the call.
        if (getMode() != ChartFragment.ChartMode.MAIN_CHART && getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO1) {
            return;
        }
        scheduleCrossLineUpdate(0L);
        if (show) {
            // At least two bars are required because a selection always spans two bars.
            if (getKlineData() == null || getKlineData().length < 2) {
                EMToast.show("K线数据不足,暂无区间统计数据");
                return;
            }
        }
        isCostLineShown = show;
        updateStatisticsView(show);

        if (show) {

            ChartConfig data = chartData;
            long history[][] = data.history;

            // 默认选中可见区域内的最后10根K线
            int start = data.pageStart;
            int len = data.pageEnd;
            // n is the number of visible bars, capped by what history has after pageStart. With
            // pageStart 100, pageEnd 50 and 130 rows, n is 30, p is 20, and rows 120..129 become
            // the range.
            int n = Math.min(history.length - start, len);
            int back = n - 1;
            int p = Math.max(0, back - 9);
            long checkDate = history[start+p][0];
            rangeStartKey = checkDate;
            rangeEndKey = history[start + n - 1][0];

            statisticsSeries = createSeries(history, start, n, getPeriod(), -999);
            updateCoordinates(statisticsSeries, p, n - 1, n);
            return;
        } else {
            // -1 in both keys means no range is selected.
            rangeStartKey = -1;
            rangeEndKey = -1;

            dispatchRefreshFlag(4);
        }

    }

    private void updateStatisticsView(final boolean show) {
        // Layout is changed on fragmentHandler, and chartBottom and the chart top are read when
        // the runnable runs, not when it is posted.
        fragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                if (statisticsView == null) {
                    return;
                }
                int h = chartBottom;
                int s = indicatorLayer.getChartTop();

                ViewGroup.LayoutParams p = statisticsView.getLayoutParams();
                if (p instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) p).topMargin = s;
                }
                // The view spans from the chart top to chartBottom. In half-width mode it takes
                // 3/4 of the chart width.
                p.height = h - s;
                if (isHalfWidthMode()) {
                    p.width = chartView.getWidth() * 3 / 4;
                } else {
                    p.width = chartView.getWidth();
                }
                statisticsView.setLayoutParams(p);
                if (show) {
                    statisticsView.setVisibility(View.VISIBLE);
                } else {
                    statisticsView.setVisibility(View.GONE);
                }

            }
        });
    }

    private StatisticsSeries createSeries(long[][] data, int begin, int count, int xScale, long base) {
        final long[] ds = new long[count];
        for (int i = 0; i < ds.length; i++) {
            if (data == null || begin + i >= data.length) {
                ds[i] = -1;
            } else {
                ds[i] = data[begin + i][0];
            }
        }
        // The series is enabled when its first date differs from base. An empty series is always
        // enabled, and a base of -999 enables any real date.
        return new StatisticsSeries(ds.length, xScale, ds, ds.length > 0 ? ds[0] != base : true);
    }

    private void updateCoordinates(final StatisticsSeries series, final int startOffset, final int endOffset, final int count) {
        fragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                if (statisticsView == null) {
                    return;
                }
                // This is checked when the runnable runs, because statistics may be switched off
                // after it was posted.
                if(!isCostLineShown) {
                    return;
                }
                if (count < 0) {
                    statisticsView.setCoordinateSystem(series);
                } else if (count >= 2) {
                    // Begin is clamped to 0..count-2 and end to 1..count-1, so at least two bars
                    // stay selected. With count 10, startOffset 12 becomes 8 and endOffset 15
                    // becomes 9.
                    int begin = startOffset >= 0 ? startOffset >= count - 1 ? count - 2 : startOffset : 0;
                    int end = endOffset >= 1 ? endOffset >= count ? count - 1 : endOffset : 1;
                    // This is still needed after clamping, e.g. begin 5 with endOffset 3 gives end
                    // 6.
                    if (end - begin < 1) {
                        end = begin + 1;
                    }
                    statisticsView.setCoordinateSystem(series, begin, end);
                }
            }
        });
    }

    private void refreshStatisticsSelection() {
        long history[][] = getKlineData();
        if (statisticsView == null || !isCostLineShown || history == null) {
            return;
        }

        ChartConfig data = chartData;
        int pageStart = data.pageStart;
        int len = data.pageEnd;
        int n = Math.min(history.length - pageStart, len);
        statisticsSeries = createSeries(history, pageStart, n, getPeriod(),
                statisticsSeries.getValues().length > 0 ? statisticsSeries.valueAt(0) : -999);

        if (needsRedraw) {
            int front = -1;
            int back = n - 1;
            long rb = rangeStartKey;
            // With no start key the range starts at the last visible bar. If the key lies before
            // the first visible bar, front stays -1 and updateCoordinates clamps it to 0.
            if (rb < 0) {
                front = back;
            } else if (history[pageStart][0] <= rb) {
                // front is reset to back on every miss, so a key later than all visible bars ends
                // at the last bar.
                for (int i = 0; i < n; i++) {
                    if (history[pageStart + i][0] >= rangeStartKey) {
                        front = i;
                        break;
                    }
                    front = back;
                }
            }

            rb = rangeEndKey;
            // back becomes the first visible bar dated on or after the end key. Otherwise it stays
            // at the last visible bar.
            if (rb >= 0) {
                for (int i = 0; i < n; i++) {
                    if (history[pageStart + i][0] >= rangeEndKey) {
                        back = i;
                        break;
                    }

                }
            }
            statisticsSeries.enabled = false;
            updateCoordinates(statisticsSeries, front, back, n);
            needsRedraw = false;
        } else {
            // A count of -1 installs the series without touching the current selection.
            updateCoordinates(statisticsSeries, -1, -1, -1);
        }
    }

    private void buildStatisticsData(ChartConfig data, long leftDate, long rightDate) {
        if (statisticsView == null || !isCostLineShown || leftDate >= rightDate) {
            return;
        }
        if (data == null || data.items == null) {
            return;
        }

        KLineBar allBar[] = data.items;
        // m is 10^precision, the scale of the stored prices. With precision 2, a stored 1234 means
        // 12.34.
        int m = 1;
        for (int i = 0; i < data.precision; i++) {
            m *= 10;
        }

        long vol = 0, amt = 0;
        long end = 0;
        long sumHands = 0;
        long high = Long.MIN_VALUE;
        long low = Long.MAX_VALUE;
        double ave = 0;
        int startIndex = -1;
        int endIndex = -1;
        int from = data.pageStart;
        int to = Math.min(from + data.pageEnd, data.history.length);
        long start = 0;
        // startIndex is the first visible bar dated on or after leftDate, and leftDate is snapped
        // to that bar's date.
        for (int i = from; i < to; ++i) {
            if (allBar[i].a >= leftDate) {
                startIndex = i;
                start = allBar[i].a;
                leftDate = start;
                // 起始价：首根K线视是否与endDate同周期取requestTime或开盘价，其余取前一根收盘价
                if(startIndex == 0) {
                    start = KLineDataUtil.isSamePeriod((int) endDate, allBar[i].a, cycleType) ? (int) requestTime : allBar[i].b;
                }else {
                    start = allBar[i - 1].e;
                }
                break;
            }
        }

        if (startIndex >= 0) {
            for (int j = startIndex; j < to; ++j) {
                high = Math.max(allBar[j].c, high);
                low = Math.min(allBar[j].d, low);
                ave += allBar[j].e;
                sumHands += allBar[j].q;
                vol += allBar[j].f;
                amt += allBar[j].g;
                // Accumulation includes the first bar dated on or after rightDate, or stops at the
                // last visible bar. rightDate is snapped to the bar where it stopped.
                if (allBar[j].a >= rightDate || j == to - 1) {
                    rightDate = allBar[j].a;
                    end = allBar[j].e;
                    endIndex = j;
                    break;
                }
            }
        }
        // A range needs at least two bars. A single bar or no match is only logged.
        if (startIndex >= 0 && startIndex < endIndex) {
            TypedDataMap map = new TypedDataMap();
            map.put2(DataKeys.showOrClear, true);
            map.put2(DataKeys.dataSource, 4);
            String startTime = String.valueOf(leftDate);
            // Dates that are not eight characters long are passed through formatTime.
            if (startTime.length() != 8) {
                startTime = formatTime((int) leftDate);
            }
            String endTime = String.valueOf(rightDate);
            if (endTime.length() != 8) {
                endTime = formatTime((int) rightDate);
            }
            map.put2(DataKeys.startTime, startTime);
            map.put2(DataKeys.endTime, endTime);
            
            map.put2(DataKeys.startPrice, start / (m * 1.0));
            map.put2(DataKeys.finalPrice, end / (m * 1.0));
            map.put2(DataKeys.highPrice, high / (m * 1.0));
            map.put2(DataKeys.lowPrice, low / (m * 1.0));
            if(sumHands >=0) {
                map.put2(DataKeys.turnoverRate, sumHands/100.0);
            }
            map.put2(DataKeys.volume, (double) vol);
            map.put2(DataKeys.turnover, (double) amt);
            // endIndex is reused as the inclusive bar count. Bars 5..9 give 5.
            endIndex = endIndex - startIndex + 1;
            map.put2(DataKeys.periodCount, endIndex);
            double aveD = 0;
            if (getStock() != null && vol!= 0 && !getStock().isBankuai() && !getStock().isDaPan() && !getStock().isGlobalIndex() && !StockMarketUtil.isHkBlockCode(getStock().getStockCodeWithMarket())
                && !StockMarketUtil.isUsBlockCode(getStock().getStockCodeWithMarket()) && !StockMarketUtil.isHkInstrumentCode(getStock().getStockCodeWithMarket())
                && !StockMarketUtil.isSpecialEqualsCode(getStock().getStockCodeWithMarket()) && !StockMarketUtil.hasSpecialSubcode(getStock().getStockCodeWithMarket(), stock.getStockType())&& !StockMarketUtil.isKnownFuturesCode(getStock().getStockCodeWithMarket())
                && !StockMarketUtil.isForpmCode(getStock().getStockCodeWithMarket())&& !StockMarketUtil.isOverseasFuturesCode(getStock().getStockCodeWithMarket())
                && !StockMarketUtil.isSpecialPlainCode(getStock().getStockCodeWithMarket()) && !StockMarketUtil.isOptionCode(getStock().getStockCodeWithMarket())
                && !StockMarketUtil.isForexFamilyCode(getStock().getStockCodeWithMarket())) {
                aveD = amt*1.0f/vol * 100;
                if (StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(), getStock().getStockType())) {
                    aveD = aveD * 100;
                }
                else if (getStock().isZhaiQuan()) {
                    aveD = (aveD / 10) * 100;
                } else if (getStock().isGuZhi()) {
                    if (getStock().getStockName().startsWith("IF") || getStock().getStockName().startsWith("IH")) {
                        aveD = (aveD / 300) * 100;
                    } else if (getStock().getStockName().startsWith("IC")) {
                        aveD = (aveD / 200) * 100;
                    }else if (getStock().isTreasuryGZQH()) {
                        if (getStock().getStockName().startsWith("TS")) {
                            aveD = (aveD / 20000) * 100;
                        }else {
                            aveD = (aveD / 10000) * 100;
                        }
                    }
                }
                else if (getStock().isToWindowsServer()) {
                    aveD = aveD * 100;
                }

            }else{
                // This is the fallback average: the mean close over the range, unscaled. Closes
                // 1000 and 1100 with m 100 give 10.5.
                aveD = ave*1.0/m/Math.max(1, endIndex);
            }

            map.put2(DataKeys.averagePrice, aveD);
            TypedDataMap data2 = new TypedDataMap();
            data2.put2(DataKeys.refreshPriceBoard, map);

            dispatchData(data2);
            return;
        } else {
            Logger3.e("KLineChartFragment", "startIndex: " + startIndex + "  endIndex:" + endIndex);
        }
    }

    /**
     * Requires the config flag, an A-share stock, and MAIN_CHART or COMPARE_CHART_NO1 mode.
     */
    private boolean isMmdAvailable() {
        return DealInfoConfig.cbxMmdEnabled.get().booleanValue() && DealInfoRequests.isAShareStock(stock) &&
                (getMode() == ChartFragment.ChartMode.MAIN_CHART || getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1);
    }
}
