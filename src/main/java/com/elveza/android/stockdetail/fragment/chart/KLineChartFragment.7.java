package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.options.model.PackageValue;
import com.elveza.android.sdk.net.socket.protocol.p5096.StockKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6030.KlineRequest;
import com.elveza.android.sdk.net.socket.protocol.p6060.HistoryKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.bean.QuanXi;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class KLineChartFragment extends ChartFragment implements KLineMainIndexLayer.CloseListener {

    /**
     * Static, so a change affects every chart instance.
     */
    public static int displayCount = 1;
    public static int visibleBarCount = 12;

    /**
     * Static, so the cache is shared across instances and outlives any one fragment.
     */
    private static HashMap<String, ArrayList<QuanXi>> quanXiCache = new HashMap<>();

    /**
     * maPeriods and maVisible are parallel arrays matched by index, so both must keep the same
     * length. By default only the first three periods are visible.
     */
    public static final int[] maPeriods = {5, 10, 20, 30, 60, 120, 250, 90};
    public static final boolean[] maVisible = {true, true, true, false, false, false, false, false};

    public long[][] indicatorTwoLine3;
    public long[][] indicatorThreeLine1;
    public long[][] indicatorThreeLine2;
    public long[][] indicatorThreeLine3;
    public long[][] indicatorFourLine1;
    public long[][] indicatorFourLine2;
    public long[][] indicatorFourLine3;
    public long[][] indicatorFiveLine1;
    public long[][] indicatorFiveLine2;
    public long[][] indicatorFiveLine3;
    public long[][] indicatorEightLine1;
    public long[][] indicatorEightLine2;
    public long[][] indicatorEightLine3;
    public long[][] indicatorNineLine1;
    public long[][] indicatorNineLine2;
    public long[][] indicatorNineLine3;
    public long[][] indicatorTenLine1;
    public long[][] indicatorTenLine2;
    public long[][] indicatorTenLine3;
    public long[][] indicatorElevenLine1;
    public long[][] indicatorElevenLine2;
    public long[][] indicatorElevenLine3;

    private int positionY;
    private TypedDataMap klineResponse;
    private Stock stock;
    private long[][] cachedKlineData;
    private long[][] adjustedKlineData;
    private double[][] extraSeries;

    public long[][] indicatorTwelveLine1;
    public long[][] indicatorTwelveLine2;
    public long[][] amountData;
    public long[][] indicatorSixLine1;
    public long[][] indicatorSixLine2;
    public long[][] indicatorSixLine3;
    public long[][] indicatorSevenLine1;
    public long[][] indicatorSevenLine2;
    public long[][] indicatorSevenLine3;
    public long[][] indicatorOneLine1;
    public long[][] indicatorOneLine2;
    public long[][] indicatorOneLine3;
    public long[][] indicatorTwoLine1;
    public long[][] indicatorTwoLine2;

    private int barOffset = 0;

    /**
     * This runs during field initialization, before cycleType below has been assigned.
     */
    private ChartConfig chartData = new ChartConfig(getPeriod());

    private $KlineCycleType cycleType = $KlineCycleType.DAY;

    /**
     * 是否已经收到某种K线的返回数据
     */
    private boolean isTodayKlineReturned = false;//当天
    private boolean historyReturned = false;

    public boolean excludeSuspended = false;

    private boolean isLayoutReady = false;

    /**
     * 重置之前获取的K线数据
     */
    private void resetKlineData() {
        historyReturned = false;
        isTodayKlineReturned = false;
        adjustedKlineData = null;
        cachedKlineData = null;
        indicatorOneLine3 = null;
        indicatorOneLine2 = null;
        indicatorOneLine1 = null;
        indicatorTwoLine3 = null;
        indicatorTwoLine2 = null;
        indicatorTwoLine1 = null;
        indicatorThreeLine3 = null;
        indicatorThreeLine2 = null;
        indicatorThreeLine1 = null;
        indicatorFourLine3 = null;
        indicatorFourLine2 = null;
        indicatorFourLine1 = null;
        indicatorFiveLine3 = null;
        indicatorFiveLine2 = null;
        indicatorFiveLine1 = null;
        indicatorSixLine3 = null;
        indicatorSixLine2 = null;
        indicatorSixLine1 = null;
        indicatorSevenLine3 = null;
        indicatorSevenLine2 = null;
        indicatorSevenLine1 = null;

        // The layout flag is cleared together with the data, so a fresh layout pass is needed
        // after every reset.
        isLayoutReady = false;

        indicatorEightLine3 = null;
        indicatorEightLine2 = null;
        indicatorEightLine1 = null;
        indicatorNineLine3 = null;
        indicatorNineLine2 = null;
        indicatorNineLine1 = null;
        indicatorTenLine3 = null;
        indicatorTenLine2 = null;
        indicatorTenLine1 = null;
        indicatorElevenLine3 = null;
        indicatorElevenLine2 = null;
        indicatorElevenLine1 = null;
        indicatorTwelveLine2 = null;
        indicatorTwelveLine1 = null;
        klineResponse = null;

        long lastTime = 0;
        // Only daily and longer cycles carry the last amount timestamp across a reset; minute
        // cycles restart at 0. Either way amountData becomes a single row of [time, 0, 0], so
        // readers of its last row never see null or an empty array.
        if (amountData != null && amountData.length > 0 && cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            lastTime = amountData[amountData.length - 1][0];
        }
        amountData = new long[1][3];
        amountData[amountData.length - 1][0] = lastTime;
        amountData[amountData.length - 1][1] = 0;
        amountData[amountData.length - 1][2] = 0;
    }

    /**
     * An interval-statistics axis backed by a plain value array, with an enabled flag.
     */
    class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem {
        boolean enabled = false;//是否启用
        long[] values;//数据

        public StatisticsSeries(int fromIndex, int toIndex, long[] values, boolean enabled) {
            super(fromIndex, toIndex);
            this.values = values;
            this.enabled = enabled;
        }

        public long[] getValues() {
            return values;
        }

        @Override
        public long valueAt(int index) {
            // -1 means no value. displayCount is static, so the cutoff is shared by every
            // instance.
            if (values == null || values.length == 0 || index >= displayCount) {
                return -1;
            }
            return values[index];
        }
    }

    /**
     * True only when the response holds a result package that reports itself complete.
     */
    private boolean hasValidJobResult(Job job) {
        TypedDataMap response = job.getResponse();
        if (response != null) {
            PackageValue pack = response.get(PackageCodec.resultPackage);
            return pack != null && pack.isComplete();
        }
        return false;
    }

    /**
     * 设置当日和历史K线是否已返回：单独设置
     */
    private synchronized boolean markKlineReturned(boolean todayReturned, boolean historyReturned) {
        if (todayReturned) {
            isTodayKlineReturned = true;
        }
        if (historyReturned) {
            this.historyReturned = true;
        }
        Logger3.e("KLineChartFragment", "getKlineRespStatus  isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + this.historyReturned);
        return isTodayKlineReturned && this.historyReturned;
    }

    /**
     * Returns null when no config or history exists.
     */
    private long[][] getKlineData() {
        if (chartData != null && chartData.history != null) {
            return chartData.history;
        }
        return null;
    }


    /**
     * 填充日期的除权信息
     * 默认为0，如果当前有除权，则为该天对应的时间
     */
    private void fillQuanXiDates(long[][] input) {
        if (input == null || input.length < 1) {
            return;
        }
        ArrayList<QuanXi> quanXis = getDateQuanXi();
// Only rows whose column 8 is still -1 are filled, so rows tagged by an earlier pass keep their
// value. If the list is empty, those rows stay -1.
if (isDailyOrAboveSupported() && quanXis != null) {            for (int i = 0; i < input.length; i++) {
                if (input[i][8] != -1) {
                    continue;
                }
                for (int j = 0; j < quanXis.size(); j++) {
                    // A row takes an entry's date when the dates match or the entry falls strictly
                    // between the previous row and this row. For example, previous row 105, this
                    // row 110 and an entry at 108 give column 8 the value 108. A row that matches
                    // no entry is set to 0.
                    if (input[i][0] == quanXis.get(j).getDate() || i > 0 && input[i - 1][0] < quanXis.get(j).getDate() && input[i][0] > quanXis.get(j).getDate()) {
                        input[i][8] = quanXis.get(j).getDate();
                        break;
                    }
                    input[i][8] = 0;
                }
            }
        }
    }

  
      //计算K线展示的条数
    private int calcVisibleCount(int point2px) {
        int visibleCount = (Math.max(ScreenUtils.getScreenWidth(), getChartWidth()) - barOffset) / point2px;
        // Twice the number of bars that fit, minus one. For example, a width of 1080, barOffset 0
        // and point2px 10 give 108 * 2 - 1 = 215. point2px must be above zero.
        visibleCount = ((Math.max(ScreenUtils.getScreenWidth(), getChartWidth()) - barOffset) / point2px) * 2 - 1;
        // Daily and longer cycles scale by 1.5 (215 gives 322, truncated), minute cycles by 2 (215
        // gives 430), and the result is capped at 1000.
        if (cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            //日K
            visibleCount = (int) (visibleCount * 1.5);
        } else {
            visibleCount *= 2;
        }
        if (visibleCount > 1000) {//可见的最大值
            visibleCount = 1000;
        }
        return visibleCount;
    }

   private MaSettingData maSetting;
    private boolean isMaValueInRange(int value) {
        int maxValue = maSetting != null ? maSetting.getMaxValue() : 999;
        // True when value is at most the maximum plus 30. With no setting the maximum is 999, so
        // values up to 1029 pass. A maximum of 250 accepts up to 280.
        return maxValue >= value - 30;
    }

    /**
     * Null or empty input returns cached unchanged. Each output row has 12 columns: 0 date, 1
     * open, 2 high, 3 low, 4 latest, 5 volume, 6 money, 7 changeHand, 8 ex-rights date (-1 until
     * filled), 9 volumeAfter, 10 moneyAfter, 11 outVolume (always 0 for history rows).
     */
    private long[][] parseKlineResponse(TypedDataMap[] history, boolean isHistoryReturned, boolean isFiveMinute, long[][] cached, boolean isDateFormatConvert) {
        if (history == null || history.length < 1) {
            return cached;
        }
        int count = history.length;
        Logger3.e("KLineChartFragment", "返回" + (isHistoryReturned ? "历史" : "当日") + "根数:" + count);
        if (count <= 0) {
            return null;
        }
        long[][] result = new long[count][12];
        double[][] suspendBackupOpen = null;
// This branch reads the daily-format protocol fields, and the else branch reads the minute-request
// fields.
if (isDateFormatConvert) {            Stock stock = this.stock;
            boolean shouldShowSuspended = stock != null && !excludeSuspended && !StockMarketUtil.isPlainCodeBType80(stock.getStockCodeWithMarket(), stock.getStockType());
            for (int i = 0; i < count; i++) {
                result[i][0] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.date).longValue() : history[i].get(StockKlineProtocol.date).intValue();
                result[i][1] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.open).intValue() : history[i].get(StockKlineProtocol.open).longValue();
                result[i][2] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.high).intValue() : history[i].get(StockKlineProtocol.high).longValue();
                result[i][3] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.low).intValue() : history[i].get(StockKlineProtocol.low).longValue();
                result[i][4] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.latest).intValue() : history[i].get(StockKlineProtocol.latest).longValue();
                if (isHistoryReturned) {
                    // Monthly and longer cycles read volume from the 10K field instead of the
                    // plain volume field.
                    if (cycleType.toValue().shortValue() >= $KlineCycleType.MONTH.toValue().shortValue()) {
                        long volume = scaleValue(history[i].get(HistoryKlineProtocol.volume10K).longValue(), 100, !excludeSuspended);
                        result[i][5] = volume;
                    } else {
                        long volume = scaleValue(history[i].get(HistoryKlineProtocol.volume).longValue(), 100, !excludeSuspended);
                        result[i][5] = volume;
                    }
                } else {
                    result[i][5] = history[i].get(StockKlineProtocol.volume).longValue();
                }
result[i][6] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.money).longValue() : history[i].get(StockKlineProtocol.money).longValue();                result[i][7] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.changeHand).longValue() : history[i].get(StockKlineProtocol.changeHand).intValue();
                //第8列先置-1，之后填充除权日期
                result[i][8] = -1;
                if (isHistoryReturned) {
                    result[i][9] = scaleValue(history[i].get(HistoryKlineProtocol.volumeAfter).longValue(), 100, shouldShowSuspended);
                } else {
                    result[i][9] = history[i].get(StockKlineProtocol.volumeAfter).longValue();
                }
                result[i][10] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.moneyAfter).longValue() : history[i].get(StockKlineProtocol.moneyAfter).longValue();
                if (isHistoryReturned) {
                    result[i][11] = 0;
                } else {
                    result[i][11] = history[i].get(StockKlineProtocol.outVolume).intValue();
                }
                // extraSeries is replaced only by a history response on a monthly or longer cycle.
                // Any other response leaves the previous series in place.
                if (isHistoryReturned && cycleType.toValue().shortValue() >= $KlineCycleType.MONTH.toValue().shortValue()) {
                    if (suspendBackupOpen == null) {
                        suspendBackupOpen = new double[count][1];
                        extraSeries = suspendBackupOpen;
                    }
                    suspendBackupOpen[i][0] = scaleVolume(history[i].get(HistoryKlineProtocol.volume10K).longValue(), 100, !excludeSuspended);
                }
            }
        } else {//分钟
            for (int i = 0; i < count; i++) {
                // Five-minute history dates are converted by parseIntToYYMMDDHHMM. Other history
                // dates are stored as received.
                result[i][0] = isHistoryReturned ? (isFiveMinute ? (long) DataFormatter.parseIntToYYMMDDHHMM(history[i].get(KlineRequest.date).intValue()) : history[i].get(KlineRequest.date).longValue()) : history[i].get(StockKlineProtocol.date).intValue();
                result[i][1] = isHistoryReturned ? history[i].get(KlineRequest.open).intValue() : history[i].get(StockKlineProtocol.open).longValue();
                result[i][2] = isHistoryReturned ? history[i].get(KlineRequest.high).intValue() : history[i].get(StockKlineProtocol.high).longValue();
                result[i][3] = isHistoryReturned ? history[i].get(KlineRequest.low).intValue() : history[i].get(StockKlineProtocol.low).longValue();
                result[i][4] = isHistoryReturned ? history[i].get(KlineRequest.latest).intValue() : history[i].get(StockKlineProtocol.latest).longValue();
                result[i][5] = isHistoryReturned ? history[i].get(KlineRequest.volume).longValue() : history[i].get(StockKlineProtocol.volume).longValue();
                result[i][6] = isHistoryReturned ? history[i].get(KlineRequest.money).longValue() : history[i].get(StockKlineProtocol.money).longValue();
                result[i][7] = isHistoryReturned ? history[i].get(KlineRequest.changeHand).intValue() : history[i].get(StockKlineProtocol.changeHand).intValue();
                result[i][8] = -1;
                result[i][9] = isHistoryReturned ? history[i].get(KlineRequest.volumeAfter).intValue() : history[i].get(StockKlineProtocol.minuteVolumeAfter).intValue();
                result[i][10] = isHistoryReturned ? history[i].get(KlineRequest.moneyAfter).longValue() : history[i].get(StockKlineProtocol.minuteMoneyAfter).intValue();
                if (isHistoryReturned) {
                    result[i][11] = 0;
                } else {
                    result[i][11] = history[i].get(StockKlineProtocol.outVolume).intValue();
                }
            }
        }
        // History and five-minute responses are merged onto the cached rows. For other cycles, the
        // intraday response replaces the cached rows instead of being appended.
        if (cached != null && (isHistoryReturned || isFiveMinute)) {
            result = KLineDataUtil.mergeTimeAxis(cached, result, cycleType);//数组合并
        }
        return result;
    }
}
