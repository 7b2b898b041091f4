package com.elveza.android.stockdetail.fragment.chart;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.chart.layout.ChartMetrics;
import com.elveza.android.stockdetail.fragment.chart.layer.IndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;

public class KLineChartFragment extends ChartFragment implements KLineMainIndexLayer.CloseListener {
    public static int displayCount = 1;
    private static boolean isFuquanLoaded = false;
    public static int visibleBarCount = 12;
    public static boolean autoRefresh = true;
    private static KLineConfigData klineConfig = KLineConfigHolder.CONFIG.get();
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    private int barOffset = 0;
    public boolean dataValid = false;
    public long[][] dataRaw6;
    public long[][] dataRows;
    public long[][] amountRows;
    private boolean dataReady = false;
    private int scrollOffset = 0;
    private String requestSuffix = "";
    public boolean[] maEnabled = {true, true, true, false, false, false, false, false};
    public long[][] dailySeries;
    private ChartConfig chartData = new ChartConfig(getPeriod());
    private $KlineCycleType cycleType = $KlineCycleType.DAY;
    private boolean useNewProtocol = false;
    public long[][] ma7Data;
    public long[][] ma30Series;
    public long[][] ma60Series;
    public long[][] ma120Series;
    public long[][] dataQuarterly;
    public long[][] biasSeries;
    public long[][] cciSeries;
    private String stockCode = "SH600000";
    private int decimalPlaces = 2;
    private boolean isNormalStatus = false;
    private int latestTime = 0;
    private int minuteCount = 0;
    public static final int[] maPeriods = {5, 10, 20, 30, 60, 120, 250, 90};
    public static final boolean[] maVisible = {true, true, true, false, false, false, false, false};
    private RongZiRongQuanFlag rongZiFlag = RongZiRongQuanFlag.NON_RZRQ;
    private boolean isHgtStock = false;
    private boolean isExtended = false;
    private double[][] maValues;
    private double[][] secondaryIndexValues;
    private boolean isStockConnect = false;
    private HashMap<Integer, HsgtVolumeItem> fundHoldings = new HashMap<>();
    public boolean isProtectedStock = false;
    private long preClosePrice, preCloseDate;
    private final KLineMainIndexLayer indicatorLayer = new KLineMainIndexLayer(this);
    private long[][] cachedVolumeData, baseVolumes;
    private boolean crossLineMode = false;
    private Stock stock;
    private Job klineJob, stockStatusJob, currentKlineJob;
    private double[][] extraSeries;
    IndexLayer[] indexLayers;
    TitleLayer chartLayers = new TitleLayer();
    private int chartBottom;
    private int indexSize;
    private int pushCount;
    private int lastConfigId = 0;

    class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem {

        long[] values;

        boolean enabled = false;

        public StatisticsSeries(int start, int end, long[] values, boolean enabled) {
            super(start, end);
            this.values = values;
            this.enabled = enabled;
        }

        public long[] getValues() {
            return values;
        }

        public long valueAt(int idx) {
            // A return of -1 marks a missing value. idx must not be negative, because only the
            // upper bound is checked.
            if (null == values || values.length == 0 || idx >= count) {
                return -1;
            }
            return values[idx];
        }
    }

    private void notifyCrossLineChanged() {
        if (!isCompareChartSupported()) {
            return;
        }
        if (crossLineMode) {

            final long[][] ls = getKlineData();
            // Stop when the absolute bar index would fall past the data.
            if (null == ls || ls.length == 0 || (chartData.selectedIndex + chartData.pageStart) >= ls.length) {
                return;
            }

            if (crossLineMode) {

                boolean keepCross = getParameter("keep_cross_line", false);

                if (keepCross && chartData.selectedIndex > -1) {

                    final long date = ls[chartData.selectedIndex + chartData.pageStart][0];
                    //历史分时传递今天的分时时间
                    long todayLong = 0;
                    if (null != baseVolumes && baseVolumes.length > 0) {
                        todayLong = baseVolumes[baseVolumes.length - 1][0];
                    }

                    TypedDataMap params = new TypedDataMap();
                    params.put2(DataKeys.todayDate, todayLong);
                    params.put2(DataKeys.dateLong, date);
                    // These flags tell the receiver whether the selected bar is the first or the
                    // last in the data.
                    params.put2(DataKeys.firstCandle, chartData.selectedIndex == 0 && chartData.pageStart == 0);
                    params.put2(DataKeys.lastCandle, ((chartData.selectedIndex + chartData.pageStart) == (ls.length - 1)));
                    TypedDataMap dataMap = new TypedDataMap();
                    dataMap.put2(DataKeys.switchHistoryMinuteTime, params);
                    dispatchData(dataMap);
                }
            }
        }
    }

    private void updateCrossLine(float x, float y) {
        // A pending message 0 would clear the cross line, so cancel it while the user is still
        // moving it.
        uiHandler.removeMessages(0);
        if (x < 0 || x >= chartView.getWidth()) {
            return;
        }

        // The touch x, less the left offset, divided by the bar width gives a bar slot. For
        // example, x 50 with offset 0 and width 12 gives slot 4. getIndexByX then sets
        // selectedIndex and returns that bar's pixel x, or -1.
        int idx = getIndexByX((int) (x - barOffset) / getPeriod());
        String val2 = "";

        int layerTop = getLayerIndex();
        int topOffset = ChartMetrics.getTopOffset();
        // Keep y within [0, height - topOffset - 1] so the branches below see a value inside the
        // view.
        y = Math.min(Math.max(y, 0), chartView.getHeight() - topOffset - 1);

        float idx2 = -1;

        // In sticky mode the horizontal line follows the selected bar's close. The price passed is
        // -1, so formatPriceAt shows the close instead of a price read from y.
        if (DealModeSettings.isCrossLineSticky()) {
            idx2 = getIndicatorValueAt();
            val2 = formatPriceAt((float) -1);
        } else if (y >= 0 && y < chartBottom + topOffset / 2 - 1) {
            idx2 = Math.min(Math.max(y, layerTop), chartBottom - 1);
            val2 = formatPriceAt(idx2);
        } else if (y >= chartBottom + topOffset / 2 && y < chartView.getHeight() && indexLayers != null) {

            val2 = "";

            // If several index layers contain the point, the last one wins. If none does, idx2
            // stays -1 and no cross is drawn.
            for (int i = 0; i < indexLayers.length; i++) {
                if (null == indexLayers[i]) {
                    continue;
                }

                if (indexLayers[i].contains(x, y)) {
                    idx2 = Math.max(Math.min(y, indexLayers[i].bounds.bottom), indexLayers[i].bounds.top);
                    val2 = indexLayers[i].formatValueAtY(idx2);
                }
            }
        }

        long addTime = 0;

        if (idx >= 0 && idx2 >= 0) {

            chartLayers.setCrossX((float) idx);
            chartLayers.setCrossY(idx2);
            chartLayers.setTimeText(formatTimeAt());
            chartLayers.setTopOffset(layerTop);
            int maxWidth = chartView.getWidth();
            // In half-width mode the cross layer starts a quarter of the width in and uses only
            // the remaining three quarters.
            if (isHalfWidthMode()) {
                chartLayers.setLeftOffset(chartView.getWidth() / 4);
                maxWidth = maxWidth * 3 / 4;
            } else {
                chartLayers.setLeftOffset(0);
            }

            // In the left third the value label goes on the right side, and otherwise on the left.
            if (idx <= maxWidth / 3) {
                chartLayers.setLeftText("");
                chartLayers.setRightText(val2);
            } else {
                chartLayers.setLeftText(val2);
                chartLayers.setRightText("");
            }

            // Layer 7 holds the cross line, and clearCrossLine removes it by this id.
            chartView.drawLayer(7, new ChartView.Layer[]{chartLayers});
            refresh();

            int i = chartData.selectedIndex + chartData.pageStart;
            final long[][] ls = getKlineData();
            if (null == ls || i >= ls.length) {
                return;
            }

            // The stored previous close is used only when its date falls in the same period as the
            // first bar. Otherwise the first bar's previous close stays 0.
            if (KLineDataUtil.isSamePeriod((int) preCloseDate, (int) ls[0][0], cycleType)) {
                addTime = preClosePrice;
            }

            Double volume = null;
            if (extraSeries != null && extraSeries.length > i) {
                volume = extraSeries[i][0];
            }

            // Reorder the row into the layout dispatchKLineData reads: 0 turnover rate, 1-4
            // open/high/low/close, 5 volume, 7 amount, 8 date, 9 settle or ratio, 10 open
            // interest, and 12-13 the previous bar's columns 10 and 9.
            long[] data = new long[14];
            data[0] = ls[i][7];
            data[1] = ls[i][1];
            data[2] = ls[i][2];
            data[3] = ls[i][3];
            data[4] = ls[i][4];
            data[5] = ls[i][6];
            // The previous close is the prior bar's close, or addTime for the first bar in the
            // data.
            data[6] = i - 1 > -1 ? ls[i - 1][4] : addTime;
            data[7] = ls[i][5];
            data[8] = ls[i][0];

            data[9] = ls[i][9];
            data[10] = ls[i][10];
            data[11] = ls[i][11];
            data[12] = i - 1 > -1 ? ls[i - 1][10] : 0;
            data[13] = i - 1 > -1 ? ls[i - 1][9] : addTime;

            dispatchKLineData(volume, data);
        }

    }

    private void dispatchKLineData(Double volume, long[] data) {
        TypedDataMap dataMap = new TypedDataMap();

        dataMap.put2(DataKeys.crossVisible, true);
        dataMap.put2(DataKeys.dispatchType, 3);
        if (data[0] > 0) {
            dataMap.put2(DataKeys.turnoverRate, data[0] / 100D);
        }

        // This is 10 to the power of precision. With precision 2 it is 100, so a raw 1234 becomes
        // 12.34. A precision of 0 or below gives 1.
        int decimalWidth = 1;
        for (int i = 0; i < chartData.precision; i++) {
            decimalWidth *= 10;
        }

        dataMap.put2(DataKeys.openPrice, data[1] / (double) decimalWidth);
        dataMap.put2(DataKeys.highPrice, data[2] / (double) decimalWidth);
        dataMap.put2(DataKeys.lowPrice, data[3] / (double) decimalWidth);
        dataMap.put2(DataKeys.closePrice, data[4] / (double) decimalWidth);
        long amount = data[7];
        long vol = data[11];

        // For month and longer cycles, the amount is multiplied by 10000 except for the latest
        // bar. The latest bar is taken as is, or from items when items matches the history length.
        // A row whose date and amount equal the first base row is also taken as is.
        if ($KlineCycleType.MONTH.toValue() <= cycleType.toValue()) {
            long[][] ls = chartData.history;
            int oldSize = chartData.history.length;
            int newSize = (cachedVolumeData == null ? 0 : cachedVolumeData.length)
                    + (baseVolumes == null ? 0 : baseVolumes.length);

            // Equal sizes mean history holds exactly the cached rows plus the base rows.
            if (oldSize == newSize) {
                if (chartData.selectedIndex > 0 && chartData.selectedIndex < chartData.pageEnd - 1) {
                    if (null != baseVolumes && baseVolumes.length > 0 && ls[chartData.selectedIndex][0] == (baseVolumes[0][0]) && data[7] == baseVolumes[0][5]) {
                        amount = data[7];
                    } else {
                        amount = data[7] * 10000;
                    }
                } else if (chartData.selectedIndex == chartData.pageEnd - 1) {
                    // When scrolled back, the last visible bar is not the latest one, so it gets
                    // the ×10000 scaling.
                    if (scrollOffset > 0) {
                        amount = data[7] * 10000;
                    } else {
                        if (null == chartData.items || chartData.items.length != oldSize) {
                            amount = data[7];
                        } else {
                            amount = chartData.items[oldSize - 1].amount;
                        }
                    }
                }

            } else if (oldSize < newSize) {
                if (chartData.selectedIndex == chartData.pageEnd - 1 || chartData.selectedIndex == oldSize - 1) {
                    if (null == chartData.items || chartData.items.length != oldSize) {
                        amount = data[7];
                    } else {
                        amount = chartData.items[oldSize - 1].amount;
                    }
                } else {
                    amount = data[7] * 10000;
                }
            } else {
                amount = data[7];
            }
        } else {
            amount = data[7];
        }

        // A value from extraSeries overrides every rule above. It is scaled by 10000 and truncated
        // to long.
        if (volume != null) {
            amount = (long) (volume * 10000D);
        }

        dataMap.put2(DataKeys.amount, (double) amount);
        dataMap.put2(DataKeys.volume, (double) data[5]);
        dataMap.put2(DataKeys.preClose, data[6] / (double) decimalWidth);

        if (isStockConnect) {
            dataMap.put2(DataKeys.stockConnectRatio, (double) data[9]);
            dataMap.put2(DataKeys.stockConnectVolume, (double) data[10]);
        } else {
            // For yesterday-settle instruments on day or longer cycles, the previous close becomes
            // the prior bar's settle when positive, and settle comes from column 9.
            if ((this.stock.isUseYesterdaySettle()) && (cycleType.toValue() >= $KlineCycleType.DAY.toValue())) {
                if (data[13] > 0) {
                    dataMap.put2(DataKeys.preClose, data[13] / (double) decimalWidth);
                    dataMap.put2(DataKeys.preSettle, data[13] / (double) decimalWidth);
                }

                if (data[9] > 0) {
                    dataMap.put2(DataKeys.settle, data[9] / (double) decimalWidth);
                }
            }

            dataMap.put2(DataKeys.openInterest, data[10]);
            // The first bar has no prior row, so its change equals its full open interest.
            dataMap.put2(DataKeys.openInterestChange, data[10] - data[12]);
        }

        // date
        if ($KlineCycleType.DAY.toValue() > cycleType.toValue()) {
            dataMap.put2(DataKeys.dateText, formatTime((int) data[8]));
        } else {
            dataMap.put2(DataKeys.dateText, "" + data[8]);
        }

        if (isCompareChartSupported()) {
            // todayDate is the date of the last base row, or 0 when there are no base rows.
            long todayLong = 0;
            if (null != baseVolumes && baseVolumes.length > 0) {
                todayLong = baseVolumes[baseVolumes.length - 1][0];
            }

            dataMap.put2(DataKeys.todayDate, todayLong);
            dataMap.put2(DataKeys.isCompare, true);
        }

        if (getActivity() != null && getActivity() instanceof StockActivity) {
            StockActivity sa = (StockActivity) getActivity();
            StockItem aitem = sa.getCurrentItem();
            if (aitem != null && aitem.getStockChartGroupFragment() != null) {
                dataMap.put2(DataKeys.chartGroupInfo, aitem.getStockChartGroupFragment().getChartGroupInfo());
            }
        }

        TypedDataMap msg = new TypedDataMap();
        msg.put2(DataKeys.crossInfo, dataMap);
        dispatchData(msg);
    }

    private void dispatchRefreshFlag(int type) {
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(DataKeys.crossVisible, false);
        dataMap.put2(DataKeys.dispatchType, type);
        TypedDataMap msg = new TypedDataMap();
        msg.put2(DataKeys.crossInfo, dataMap);
        dispatchData(msg);
    }

    public void scheduleCrossLineUpdate(long delay) {
        // This always replaces any earlier pending message, and when it fires the handler clears
        // the cross line. A delay of 0 clears it on the next loop.
        uiHandler.removeMessages(0);
        uiHandler.sendEmptyMessageDelayed(0, delay);
    }

    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearCrossLine();
            super.handleMessage(msg);
        }
    };

    /**
     * 清除十字星图层
     */
    private void clearCrossLine() {

        // With keep_cross_line set, the cross line is never cleared here.
        boolean keepCross = getParameter("keep_cross_line", false);
        if (crossLineMode && !keepCross) {
            chartView.removeLayer(new int[]{7});
            if (chartData != null) {
                chartData.selectedIndex = -1;
            }
            refresh();
            crossLineMode = false;
            // Type 3 with crossVisible false tells listeners the cross info is gone.
            dispatchRefreshFlag(3);
        }
    }

    private String formatPriceAt(float val) {
        if (null == chartData || indicatorLayer == null) {
            return "";
        }

        final long[][] ls = getKlineData();
        int idx = chartData.selectedIndex;
        int offset = chartData.pageStart;

        // selectedIndex is relative to the page, so pageStart is added before indexing the full
        // data.
        if (ls != null && idx + offset <= ls.length - 1 && idx + offset >= 0) {

            if (TextUtils.isEmpty(stockCode)) {
                return "";
            }

            // A negative val means use the selected bar's close. Otherwise the price is read from
            // y on the main index layer.
            if (StockMarketUtil.isForexFamilyCode(chartData.symbol)) {
                return DataFormatter.formatWithDecimalForWaihui(val < 0 ? ls[idx + offset][4] : indicatorLayer.priceAtY(val),
                        chartData.precision, chartData.scale);
            } else {
                return DataFormatter.formatWithDecimal(val < 0 ? ls[idx + offset][4] : indicatorLayer.priceAtY(val),
                        chartData.precision, chartData.scale);
            }

        }
        return "";
    }

    private String formatTimeAt() {
        if (null == chartData) {
            return "";
        }
        String val = "";
        final long[][] ls = getKlineData();
        int idx = chartData.selectedIndex;
        int offset = chartData.pageStart;

        if (ls != null && idx + offset <= ls.length - 1 && idx + offset >= 0) {

            val = String.valueOf(ls[idx + offset][0]);

            // A value that is not 8 digits is run through formatTime and its first four characters
            // are dropped.
            if (val.length() != 8) {
                val = formatTime((int) ls[idx + offset][0]).substring(4);
            }

            if (val.length() == 8 && cycleType.toValue() > $KlineCycleType.TICK.toValue()
                    && cycleType.toValue() < $KlineCycleType.DAY.toValue()) {
                // For cycles between TICK and DAY, an 8-character value is split as "ABCD EF:GH".
                val = val.substring(0, 4) + " " + val.substring(4, 6) + ":" + val.substring(6, 8);
            }
        }
        return val;
    }

    private int getIndexByX(int idx) {
        final long[][] ls = getKlineData();

        if (ls != null && ls.length != 0) {
            final int size = ls.length;
            // bound is the number of bars that do not fit in the chart width. With 100 bars, width
            // 600, offset 0 and bar width 12, bound is 50 and selectedIndex is capped at 49. With
            // 30 bars, bound is 0 and the cap is 29.
            final int bound = Math.max(0, size - (getChartWidth() - barOffset) / getPeriod());
            idx = Math.min(idx, size);
            if (idx < 0) {
                return -1;
            } else {
                chartData.selectedIndex = idx >= (size - bound) ? (size - bound) - 1 : idx;
                if (chartData.selectedIndex > -1) {
                    int offset = chartData.selectedIndex * chartData.maxPoints + chartData.step;
                    // A negative position is pinned to the left offset.
                    return offset < 0 ? barOffset : (offset + barOffset);
                }

            }
        }

        return -1;
    }

    /**
     * This returns the y of the selected bar's close, or -1 when nothing is selected or the index
     * is past the close positions.
     */
    private int getIndicatorValueAt() {
        if (null == chartData || indicatorLayer == null) {
            return -1;
        }

        int idx = chartData.selectedIndex;

        if (idx > -1) {
            final long[] closeData = indicatorLayer.getCloseYPositions();
            if (closeData != null && idx < closeData.length) {
                return (int) closeData[idx];
            }
        } else {
            return -1;
        }

        return -1;
    }

    /**
     * 1 绑定新股票
     */
    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);

        Logger3.e("KLineChartFragment", "onBindStock ");

        this.stock = stock;
        this.stockCode = this.stock.getStockCodeWithMarket();
        this.decimalPlaces = this.stock.getStockType();
        this.isProtectedStock = StockMarketUtil.isPlainCodeAType23(this.stockCode, this.decimalPlaces);
        autoRefresh = getParameter("KEY_CHART_ORIENTATION_TYPE") == "CHART_ORIENTATION_PORTRAIT";

        this.requestSuffix = getParameter("REQS_TAG_SUFFIX", "");
        this.cycleType = toCycleType(getParameter("KEY_K_LINE_TYPE", 0), getParameter("KEY_K_LINE_MINUTE_NUMBER", 0));
        this.isStockConnect = isSupportedCycle(this.stock, this.cycleType);

        // State from the previous stock is reset on every bind.
        this.isNormalStatus = false;
        this.latestTime = 0;
        this.minuteCount = 0;

        trackTabClick();
    }

    /**
     * 2 重置大部分参数
     */
    @Override
    protected void onReset() {
        Logger3.e("KLineChartFragment", "onReset");
        if (null != chartView) {
            chartView.removeAllLayer();
            showMessage("正在加载...");
        }
        // Later methods guard against a null chartData until new data arrives.
        chartData = null;
        resetKlineData();
        scrollOffset = 0;
        lastConfigId = 0;
        preClosePrice = 0;
        preCloseDate = 0;

        // Cancel requests for the previous stock so their results do not land after the reset.
        if (null != stockStatusJob) {
            stockStatusJob.cancel();
        }
        if (null != currentKlineJob) {
            currentKlineJob.cancel();
        }
        if (null != klineJob) {
            klineJob.cancel();
        }
        rongZiFlag = RongZiRongQuanFlag.NON_RZRQ;
        maValues = null;
        isHgtStock = false;
        isExtended = false;
        useNewProtocol = false;
        fundHoldings.clear();
        secondaryIndexValues = null;
        resetChartState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.e("KLineChartFragment", "onDestroy");
        setPeriod(12);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        Logger3.e("KLineChartFragment", "onInactivate isActive:" + isActive());
        // Clear the cross line on the next loop when the fragment goes inactive.
        scheduleCrossLineUpdate(0L);
        if (dataValid) {
            switchMode(false);
            dataValid = false;
        }
        updateActiveState(false);
        // Config is saved only when changed, and the flag is cleared before it is stored.
        if (klineConfig.isConfigChanged()) {
            Logger3.e("KLineChartFragment", "update kLineConfig");
            klineConfig.setConfigChanged(false);
            KLineConfigHolder.CONFIG.update(klineConfig);
        }
    }
}
