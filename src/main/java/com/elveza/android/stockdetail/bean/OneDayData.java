/*
 * Holds one trading day's minute-chart data for a stock as public row arrays, and derives
 * indicator series from those rows along with the value ranges the chart is scaled to. Each
 * calculate method reads dayRows, volumeRows, tradeRows, extraRows or the fund-flow rows, and
 * writes a result array (turnoverRatios, spreadSeries, rsiValues, macdValues, amountSeries,
 * combinedRows). Most of them also widen the matching max/min fields without resetting them first.
 * The RSI, MACD, amount and VWAP series start at startIndex when useStartIndex is set and
 * isSpecialDay is not, and updateFromConfig is the method here that sets those two flags. The
 * calculations are synchronized on the instance, and deepCopy gives a copy its own rows for five
 * of the row arrays.
 */
package com.elveza.android.stockdetail.bean;

import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.stockdetail.util.ChartDrawUtil;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.QuoteUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.lang.reflect.Array;
import java.math.BigDecimal;

public class OneDayData implements Cloneable {

    /**
     * Kind tags stored per long key in quotaTypes.
     */
    public enum MainQuota {JI, TU, PAO, XI}

    public int pointCountHint = 0;
    /**
     * Both start as empty 0x0 arrays, so the length checks below work without null checks; dayRows
     * column 0 is compared with the fund-flow times, column 1 feeds RSI and MACD, column 3 the
     * VWAP sum and column 8 the amount series, while volumeRows column 3 is summed for the
     * turnover ratio.
     */
    public long[][] dayRows = (long[][]) Array.newInstance(long.class, 0, 0),
            volumeRows = (long[][]) Array.newInstance(long.class, 0, 0);
    public String stockCode = "";
    public String stockName = "";
    public String timeZoneId = "Asia/Shanghai";
    public int pricePrecision;
    public String openTimeText = "--:--";
    public String preOpenTimeText = "--:--";
    public String timeZoneLabel;
    public String closeTimeText = "--:--";
    public String lastTimeText = "--:--";

    public SparseArray<String> timeLabels = new SparseArray<>();

    public String emptyText = DataFormatter.SYMBOL_DASH;
    /** 各指标最大最小值 */
    public long maxAmount = Long.MIN_VALUE, minAmount = Long.MAX_VALUE,
            maxVolume = Long.MIN_VALUE, minVolume = Long.MAX_VALUE,
            maxTurnover = Long.MIN_VALUE, minTurnover = Long.MAX_VALUE,
            maxCount = Long.MIN_VALUE, minCount = Long.MAX_VALUE,
            maxPrice = Long.MIN_VALUE, minPrice = Long.MAX_VALUE,
            maxExtra = Long.MIN_VALUE,
            maxFlow = Long.MIN_VALUE, minFlow = Long.MAX_VALUE;

    public boolean hasData = false;

    /** 为true时指标从startIndex开始计算 */
    public boolean useStartIndex = false;

    public long totalTime;
    public int unitTime;

    public boolean isSpecialDay = false;

    public ChartDrawUtil.TradePointMarkers detailHelper;
    public float priceRange = 600.0F;
    public int maxPoints;
    public int sessionLength = 200;
    /**
     * Multiplies every turnover ratio.
     */
    public int tickCount = 100;
    /**
     * First row the indicators start from when useStartIndex is set and isSpecialDay is not;
     * updateFromConfig treats 0 as no start index.
     */
    public int startIndex = 0;
    public int startPosition, endPosition;
    /**
     * baseVolume divides the VWAP series; while it is 0, calculateVwap does nothing.
     */
    public long baseValue = 0, baseVolume;
    /** 昨收价（昨结），分时图的基准价；0表示还没有取到 */
    public long preClosePrice;
    /** 买卖力道（第8、9列）的取值范围 */
    public long powerMax, powerMin;
    /** 买卖差（第8列减第9列）的取值范围 */
    public long maxValue, minValue;
    /**
     * Sets the decimal scaling of prices in calculateMacd: prices are divided by 10 to the power
     * lastIndex.
     */
    public int lastIndex;
    public int sampleCount = 0;
    public int auctionStartTime = 91500;
    /**
     * totalShares divides both the turnover ratio and the spread; while it is 0, neither is
     * calculated.
     */
    public long totalAmount, totalVolume, totalTurnover, totalCount, totalShares = 0;
    public int indexOffset = 0;
    /**
     * Integer rows whose columns 1 to 8 feed calculateTurnoverRatio and calculateSpread.
     */
    public int[][] tradeRows = (int[][]) Array.newInstance(int.class, 0, 0);
    /**
     * Columns 2 and 3 of each row are summed for maxExtra.
     */
    public long[][] extraRows = (long[][]) Array.newInstance(long.class, 0, 0);
    public double[] turnoverRatios, spreadSeries;
    /**
     * Double.MIN_VALUE is the smallest positive double, so the double maxima here start just above
     * zero and a maximum read back is never below that value.
     */
    public double maxRatio = Double.MIN_VALUE, minRatio = Double.MAX_VALUE;
    public double maxSpread = Double.MIN_VALUE, minSpread = Double.MAX_VALUE;
    public double[] amountSeries;
    public double maxAmountValue = Double.MIN_VALUE, minAmountValue = Double.MAX_VALUE;
    public double[][] rsiValues, macdValues;
    public double rsiMax = Double.MIN_VALUE, rsiMin = Double.MAX_VALUE,
            macdMax = Double.MIN_VALUE, macdMin = Double.MAX_VALUE;
    /**
     * averageValues (1x7) and bucketRows (1x3) get their own rows in deepCopy.
     */
    public double[][] averageValues = (double[][]) Array.newInstance(double.class, 1, 7);
    public double averageMax = Double.MIN_VALUE, averageMin = Double.MAX_VALUE,
            secondAverageMax = Double.MIN_VALUE, secondAverageMin = Double.MAX_VALUE;
    public long[][] bucketRows = (long[][]) Array.newInstance(long.class, 1, 3);

    public long minTimestamp = Long.MAX_VALUE, maxTimestamp = Long.MIN_VALUE;
    public boolean enabled = true;
    /** Rows of the before-open (call auction) section are shown; mergeAuction joins them to the day's rows. */
    public boolean beforeOpen, mergeAuction;
    /** The after-close (盘后) section is shown. */
    public boolean afterClose;
    /** The latest ticks: time, price, average price (the rows the minute chart updates in place). */
    public long[][] tickRows = (long[][]) Array.newInstance(long.class, 0, 0);
    /**
     * Stays null until something assigns it, and a deepCopy shares the same map with the original.
     */
    public LongSparseArray<QuoteUtil.QuoteItem> quoteEntries;
    public String label = "";
    public long dayVolume;
    public boolean loaded = true, ready = false, dirty = false;
    /** Shares the capital-flow ratios are divided by (5069 netShares). */
    public long netShares;
    /** Points of the day that are drawn, and the digits the prices are shown with. */
    public int displayCount, shownDigit;
    /** The user's cost line price (0: none). */
    public long costLinePrice;
    /** The stock is traded through the Shanghai / Shenzhen connect. */
    public boolean isHuGuTong, isShenGuTong;
    /** Interval series rows (5087 series and second series). */
    public long[][] seriesRows = (long[][]) Array.newInstance(long.class, 0, 0),
            secondSeriesRows = (long[][]) Array.newInstance(long.class, 0, 0);
    /** Most ticks the server keeps (5075), and the tick rows kept here. */
    public int maxTotalCount, tickCapacity;
    /** The fund's net value line takes part in the price range. */
    public boolean fundNavChanged;
    /** The extended (after-hours) session is drawn beyond the regular points. */
    public boolean showExtendedSession;
    /** Open interest extremes of the day (futures and options). */
    public long maxOpenInterest = Long.MIN_VALUE, minOpenInterest = Long.MAX_VALUE;
    /** Start of the call auction as HHmmss, and the plain-code market flag. */
    public int auctionTime, plainCodeFlag;
    /** Prices are shown rounded 4/5 (format45Price). */
    public boolean useFormat45;
    /** Limit-up / limit-down prices that widen the price range. */
    public long priceCeiling = Long.MIN_VALUE, priceFloor = Long.MAX_VALUE;
    /** The day's volume and amount as shown (text from the quote). */
    public String volumeText, amountText;
    /** Average volume of the last five days (for the volume ratio). */
    public long avgVolume5;
    /** Replay (playback) settings: chart mode, minutes of the day, pre-market and after-hours sections. */
    public int chartMode, totalMinutes;
    /** The self-stock minute chart shows today's data (not a history day), with its graph button in state 1. */
    public boolean historyMode;
    /** The day (yyyyMMdd) of a history minute chart; null for today. */
    public String tradeDate;
    /** High and low of the day from the quote (5056), and its trading status and sub-status. */
    public long quoteHigh, quoteLow;
    public int quoteStatus, quoteSubStatus;
    public int graphButtonState;
    public boolean showPreMarket, hasAfterHours;
    public String afterHoursCloseTime;
    /** Rows of volumeRows that lie before the open (call auction). */
    public int countBeforeOpen;
    public LongSparseArray<MainQuota> quotaTypes = new LongSparseArray<>();
    /**
     * Fund-flow rows hold a time in column 0 and a value in column 1; combinedRows stays null
     * until calculateFundFlow gets past its first checks.
     */
    public long[][] mainInRows = (long[][]) Array.newInstance(long.class, 0, 0),
            mainOutRows = (long[][]) Array.newInstance(long.class, 0, 0),
            largeInRows = (long[][]) Array.newInstance(long.class, 0, 0),
            largeOutRows = (long[][]) Array.newInstance(long.class, 0, 0),
            combinedRows;

    /**
     * 计算换手比率。
     * 需要在startIndex、totalShares、tradeRows有值后调用
     */
    public synchronized void calculateTurnoverRatio() {
        // Nothing happens while tradeRows is empty or totalShares is 0, which also keeps the
        // totalShares factor of the divisor below from being zero.
        if (tradeRows.length != 0 && totalShares != 0) {
            // A startIndex at or past the last row leaves turnoverRatios and both extremes as they
            // were.
            if (tradeRows.length <= startIndex) {
                return;
            }
            // The array is sized from tradeRows but the loop stops at the shorter of tradeRows and
            // volumeRows, so entries past volumeRows stay 0.0.
            turnoverRatios = new double[tradeRows.length - startIndex];
            int length = Math.min(tradeRows.length, volumeRows.length);
            for (int i = startIndex; i < length; i++) {
                // A zero sum of columns 7 and 8 would make the divisor zero, so the point is
                // stored as 0 and the range is stretched to include 0.
                if (tradeRows[i][7] + tradeRows[i][8] == 0) {
                    minRatio = Math.min(0, minRatio);
                    maxRatio = Math.max(0, maxRatio);
                    turnoverRatios[i - startIndex] = roundValue(0, 2);
                    continue;
                }
                // Re-summed from row 0 for each point, so rows before startIndex count too and the
                // work grows with the square of the row count.
                long v = 0;  // 截至当前点的累计成交量
                for (int j = 0; j <= i; j++) {
                    v += volumeRows[j][3];
                }

                if (v == 0) {
                    minRatio = Math.min(0, minRatio);
                    maxRatio = Math.max(0, maxRatio);
                    turnoverRatios[i - startIndex] = roundValue(0, 2);
                    continue;
                }

                // ratio = (col6 - col5) * 1e6 * cumulative volume * tickCount / (totalShares *
                // (col7 + col8)), rounded to 2 decimals; e.g. 2 * 1e6 * 500 * 100 = 1e11 over 1e9
                // * 50 = 5e10 gives 2.00.
                int p0 = tradeRows[i][6];
                int p1 = tradeRows[i][5];
                double pd = p0 - p1;
                // pd is a double, so the product is formed in double arithmetic and does not wrap
                // as a long product could.
                double x0 = pd * 1000 * 1000 * v;
                x0 *= tickCount;
                double x1 = totalShares * (tradeRows[i][7] + tradeRows[i][8]);
                turnoverRatios[i - startIndex] = roundValue(x0 / x1, 2);
                if (turnoverRatios[i - startIndex] > maxRatio) {
                    maxRatio = turnoverRatios[i - startIndex];
                }
                if (turnoverRatios[i - startIndex] < minRatio) {
                    minRatio = turnoverRatios[i - startIndex];
                }
            }
        }
    }

    public synchronized void calculateSpread() {
        // Same guards as the turnover ratio; here the loop runs over every tradeRows row from
        // startIndex and does not look at volumeRows.
        if (tradeRows.length == 0 || totalShares == 0) {
            return;
        }

        if (tradeRows.length <= startIndex) {
            return;
        }

        spreadSeries = new double[tradeRows.length - startIndex];
        for (int i = startIndex; i < tradeRows.length; i++) {
            // x1 = (col1 - col3) * 0.5 * 1e8 / totalShares and x2 = (col4 - col2) * 1e8 /
            // totalShares, and the point is their mean; with differences 4 and 2 and totalShares
            // 1e8, x1 = 2 and x2 = 2, giving 2.00.
            double x1 = (tradeRows[i][1] - tradeRows[i][3]) * 0.5 * 100 * 1000000 / totalShares;
            double x2 = (tradeRows[i][4] - tradeRows[i][2]) * 100000000D / totalShares;
            spreadSeries[i - startIndex] = roundValue((x1 + x2) / 2, 2);
            if (spreadSeries[i - startIndex] > maxSpread) {
                maxSpread = spreadSeries[i - startIndex];
            }
            if (spreadSeries[i - startIndex] < minSpread) {
                minSpread = spreadSeries[i - startIndex];
            }
        }
    }

    /** BigDecimal 处理方式 */
    private static double roundValue(double v, int n) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored just below itself,
        // rounds half-up to 2.67 and not 2.68.
        BigDecimal big = new BigDecimal(v);

        // ROUND_HALF_UP (四舍五入)
        return big.setScale(n, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // deepCopy catches CloneNotSupportedException itself, so a failed copy comes back as null
        // rather than as an exception.
        return deepCopy();
    }

    /**
     * Only the four totals and the amount and volume extremes are reset; totalShares and the other
     * max/min fields keep their values.
     */
    public void resetTotals() {
        totalAmount = 0;
        totalVolume = 0;
        totalTurnover = 0;
        totalCount = 0;
        maxAmount = Long.MIN_VALUE;
        minAmount = Long.MAX_VALUE;
        maxVolume = Long.MIN_VALUE;
        minVolume = Long.MAX_VALUE;
    }

    /**
     * Drops the rows past the chart's points (sampleCount - indexOffset), the same count the compare
     * chart's totals use; nothing is cut while sampleCount is not known (0).
     */
    public synchronized void trimRows() {
        // With sampleCount 242 and indexOffset 1 the limit is 241, so 250 day rows are cut to 241,
        // and volumeRows is cut only when it is longer than that.
        int limit = sampleCount - indexOffset;
        if (limit <= 0 || dayRows.length <= limit) {
            return;
        }
        dayRows = java.util.Arrays.copyOf(dayRows, limit);
        if (volumeRows.length > limit) {
            volumeRows = java.util.Arrays.copyOf(volumeRows, limit);
        }
    }

    /**
     * 深拷贝
     */
    public OneDayData deepCopy() {
        OneDayData onedays = null;
        try {
            // super.clone copies every field as it stands, so until replaced below each array and
            // object is shared with the original.
            onedays = (OneDayData) super.clone();
            // Each array copied here gets a new outer array and new inner rows, so writing a cell
            // in the copy leaves the original unchanged.
            onedays.dayRows = dayRows.clone();
            for (int i = 0; i < onedays.dayRows.length; i++) {
                onedays.dayRows[i] = dayRows[i].clone();
            }

            onedays.averageValues = averageValues.clone();
            for (int i = 0; i < onedays.averageValues.length; i++) {
                onedays.averageValues[i] = averageValues[i].clone();
            }

            onedays.bucketRows = bucketRows.clone();
            for (int i = 0; i < onedays.bucketRows.length; i++) {
                onedays.bucketRows[i] = bucketRows[i].clone();
            }

            onedays.tradeRows = tradeRows.clone();
            for (int i = 0; i < onedays.tradeRows.length; i++) {
                onedays.tradeRows[i] = tradeRows[i].clone();
            }

            // timeLabels and quotaTypes get their own container through the library clone;
            // volumeRows, tickRows, the series and fund-flow rows, quoteEntries and the result
            // arrays stay shared with the original.
            onedays.timeLabels = timeLabels.clone();

            onedays.quotaTypes = quotaTypes.clone();

            onedays.extraRows = extraRows.clone();
            for (int i = 0; i < onedays.extraRows.length; i++) {
                onedays.extraRows[i] = extraRows[i].clone();
            }

        } catch (CloneNotSupportedException e) {
            // The trace is printed and null is returned to the caller.
            e.printStackTrace();
        }

        return onedays;
    }

    public synchronized void calculateRsi(int n1, int n2, int n3) {
        if (dayRows.length == 0) {
            return;
        }

        if (rsiValues == null || rsiValues[0].length != dayRows.length) {
            // Allocated on the first call and whenever the length of dayRows changes. Other
            // calls write into the same arrays.
            rsiValues = new double[3][dayRows.length];
        }

        // The start index is honoured only when useStartIndex is set and isSpecialDay is not;
        // otherwise the series starts at row 0.
        int startCalcIndex = 0;
        if (useStartIndex && !isSpecialDay) {
            startCalcIndex = startIndex;
        }
        if (startCalcIndex >= dayRows.length) {
            return;
        }

        // Fresh zero-filled arrays, so the smoothing in each pass starts from 0 at startCalcIndex.
        double[] lc = new double[dayRows.length];
        double[] abc = new double[dayRows.length];
        double[] upx = new double[dayRows.length];
        double[] upx1 = new double[dayRows.length];

        lc[0] = 0; abc[0] = 0;

        for (int i = startCalcIndex + 1; i < dayRows.length; i++) {
            // lc holds the rise times 10 (0 on a fall) and abc the absolute change times 10; the
            // factor cancels in the ratio, e.g. prices 1000, 1003, 1001 give lc 0, 30, 0 and abc
            // 0, 30, 20.
            lc[i] = Math.max((dayRows[i][1] - dayRows[i-1][1]) * 10, 0);
            abc[i] = Math.abs((dayRows[i][1] - dayRows[i-1][1]) * 10);
        }

        // Only index 0 is set; entries 1 to startCalcIndex are not written and keep what an
        // earlier call or the allocation left there.
        rsiValues[0][0] = 0;
        rsiValues[1][0] = 0;
        rsiValues[2][0] = 0;
        for (int i = startCalcIndex + 1; i < dayRows.length; i++) {
            // Both sums are smoothed as (previous * (n - 1) + new) / n and RSI = 100 * up / total,
            // rounded to 2 decimals; with n1 = 6 the example gives 100.00 and then 4.1667 / 7.5 =
            // 55.56.
            upx[i] = (upx[i - 1] * (n1 - 1) + lc[i]) / n1;
            upx1[i] = (upx1[i - 1] * (n1 - 1) + abc[i]) / n1;
            rsiValues[0][i] = (upx[i] * 100) / upx1[i];
            rsiValues[0][i] = Math.round(rsiValues[0][i] * 100) / 100.0d;
        }

        // upx and upx1 are reused, but every entry from startCalcIndex + 1 is rewritten and
        // upx[startCalcIndex] is never written, so each period starts from 0 again.
        for (int i = startCalcIndex + 1; i < dayRows.length; i++) {
            upx[i] = (upx[i - 1] * (n2 - 1) + lc[i]) / n2;
            upx1[i] = (upx1[i - 1] * (n2 - 1) + abc[i]) / n2;
            rsiValues[1][i] = (upx[i] * 100) / upx1[i];
            rsiValues[1][i] = Math.round(rsiValues[1][i] * 100) / 100.0d;
        }

        for (int i = startCalcIndex + 1; i < dayRows.length; i++) {
            upx[i] = (upx[i - 1] * (n3 - 1) + lc[i]) / n3;
            upx1[i] = (upx1[i - 1] * (n3 - 1) + abc[i]) / n3;
            rsiValues[2][i] = (upx[i] * 100) / upx1[i];
            rsiValues[2][i] = Math.round(rsiValues[2][i] * 100) / 100.0d;
        }

        double max0, max1, max2, min0, min1, min2;
        double rsiMaxT, rsiMinT;

        // The result is read as [max, min]; when a call returns too little, rsiMax and rsiMin keep
        // their old values.
        double[] digits = DataFormatter.getMaxAndMin(rsiValues[0], dayRows.length, 0, 0, startCalcIndex+5);
        if (digits == null || digits.length < 2) {
            return;
        }
        max0 = digits[0];
        min0 = digits[1];
        digits = DataFormatter.getMaxAndMin(rsiValues[1], dayRows.length, 0, 0, startCalcIndex+5);
        if (digits == null || digits.length < 2) {
            return;
        }
        max1 = digits[0];
        min1 = digits[1];
        digits = DataFormatter.getMaxAndMin(rsiValues[2], dayRows.length, 0, 0, startCalcIndex+5);
        if (digits == null || digits.length < 2) {
            return;
        }
        max2 = digits[0];
        min2 = digits[1];
        // Unlike the other ranges, rsiMax and rsiMin are replaced by this run's extremes over the
        // three series rather than widened.
        rsiMaxT = (max0 > max1? max0 : max1);
        rsiMaxT = (rsiMaxT > max2? rsiMaxT : max2);
        rsiMinT = (min0 < min1? min0 : min1);
        rsiMinT = (rsiMinT < min2? rsiMinT : min2);

        rsiMax = rsiMaxT;
        rsiMin = rsiMinT;
    }

    /**
     * 计算资金净流入数据(mainInRows, mainOutRows 或 largeInRows, largeOutRows)，结果存入combinedRows
     */
    public synchronized void calculateFundFlow(Stock s) {
        // Codes accepted by isLongOrKnownCode use the main in/out rows; the Hong Kong check below
        // is separate, so a code passing both runs both and the second overwrites combinedRows.
        if (StockMarketUtil.isLongOrKnownCode(s.getStockCodeWithMarket(), s.getStockType())) {
            if (mainInRows.length <= 0 || mainOutRows.length <= 0 || dayRows.length <= 0) {
                return;
            }
            // The time-overlap test uses only mainInRows, and rows past the shorter of the two
            // in/out arrays are ignored.
            int len = Math.min(mainInRows.length, mainOutRows.length);
            combinedRows = new long[len][3];
            long firstDayTime = dayRows[0][0];
            long lastDayTime = dayRows[dayRows.length - 1][0];
            long firstFundFlowTime = mainInRows[0][0];
            long lastFundFlowTime = mainInRows[mainInRows.length - 1][0];
            // With no overlap the range is fixed at -100..100 and the method returns before the
            // zero clamp, leaving the allocated combinedRows all zeros.
            if (lastFundFlowTime < firstDayTime || firstFundFlowTime > lastDayTime) { // 与日数据时间范围不重叠
                maxFlow = 100;
                minFlow = -100;
                return;
            }
            for (int i = 0; i < len; i++) {
                // Columns 0 and 1 copy the in and out values, and column 2 is the change of their
                // sum from the previous row; sums 50, 80, 70 give 50, 30, -10.
                combinedRows[i][0] = mainInRows[i][1];
                combinedRows[i][1] = mainOutRows[i][1];
                if (i == 0) {
                    combinedRows[i][2] = mainInRows[i][1] + mainOutRows[i][1];
                } else {
                    combinedRows[i][2] = mainInRows[i][1] + mainOutRows[i][1] - (mainInRows[i-1][1] + mainOutRows[i-1][1]);
                }
                // maxFlow and minFlow are widened over all three columns and are not reset here,
                // so values from earlier calls stay in the range.
                maxFlow = Math.max(Math.max(Math.max(combinedRows[i][0], combinedRows[i][1]), combinedRows[i][2]), maxFlow);
                minFlow = Math.min(Math.min(Math.min(combinedRows[i][0], combinedRows[i][1]), combinedRows[i][2]), minFlow);
            }
        }

        if (StockMarketUtil.isHkInstrumentCode(s.getStockCodeWithMarket())) {
            int indexOffset = 0;
            // This local shadows the field; for the four codes matched by isHsIndex the first 30
            // rows are skipped, so 100 rows give 70 combined rows with row 30 becoming row 0.
            if (isHsIndex(s.getStockCodeWithMarket())) indexOffset = 30;
            if (largeInRows.length <= indexOffset || largeOutRows.length <= indexOffset || dayRows.length <= 0) {
                return;
            }
            int len = Math.min(largeInRows.length, largeOutRows.length);
            combinedRows = new long[len - indexOffset][3];
            long firstDayTime = dayRows[0][0];
            long lastDayTime = dayRows[dayRows.length - 1][0];
            long firstFundFlowTime = largeInRows[0][0];
            long lastFundFlowTime = largeInRows[largeInRows.length - 1][0];
            if (lastFundFlowTime < firstDayTime || firstFundFlowTime > lastDayTime) { // 与日数据时间范围不重叠
                maxFlow = 100;
                minFlow = -100;
                return;
            }
            for (int i = indexOffset; i < len; i++) {
                combinedRows[i - indexOffset][0] = largeInRows[i][1];
                combinedRows[i - indexOffset][1] = largeOutRows[i][1];
                if (i == indexOffset) {
                    combinedRows[i - indexOffset][2] = largeInRows[i][1] + largeOutRows[i][1];
                } else {
                    combinedRows[i - indexOffset][2] = largeInRows[i][1] + largeOutRows[i][1] - (largeInRows[i-1][1] + largeOutRows[i-1][1]);
                }
                maxFlow = Math.max(Math.max(Math.max(combinedRows[i - indexOffset][0], combinedRows[i - indexOffset][1]), combinedRows[i - indexOffset][2]), maxFlow);
                minFlow = Math.min(Math.min(Math.min(combinedRows[i - indexOffset][0], combinedRows[i - indexOffset][1]), combinedRows[i - indexOffset][2]), minFlow);
            }
        }
        // Keeps zero inside the range: all-positive values lower minFlow to 0, all-negative values
        // raise maxFlow to 0, and a minFlow still at Long.MAX_VALUE also becomes 0.
        if (minFlow > 0) {
            minFlow = 0;
        } else if (maxFlow < 0) {
            maxFlow = 0;
        }
    }

    /**
     * Exact, case-sensitive match on the market-prefixed code.
     */
    private static boolean isHsIndex(String code) {
        return code.equals("HS|HSCCI") || code.equals("QQZS|HSCEI") ||
                code.equals("QQZS|HSI") || code.equals("QQZS|HSAHP");
    }

    public synchronized void calculateMacd() {
        if (dayRows.length == 0) {
            return;
        }
        // Allocated only when null, but the method ends by replacing macdValues with emaValues, so
        // after a full run its length matches dayRows.
        if (macdValues == null) {
            macdValues = new double[3][dayRows.length];
        }

        int startCalcIndex = 0;
        if (useStartIndex && !isSpecialDay) {
            startCalcIndex = startIndex;
        }
        if (startCalcIndex >= dayRows.length) {
            return;
        }

        // multiple = 10^(lastIndex + 1), and prices are scaled by 10 / multiple; with lastIndex 2,
        // multiple is 1000 and a price of 1234 becomes 12.34.
        int multiple = 1;
        for (int i = 0; i < lastIndex + 1; i++) {
            multiple *= 10;
        }

        double[][] emaValues = new double[3][dayRows.length];

        // EMA(C,12), EMA(C,26)
        calculateEmaFromColumn(dayRows, emaValues[0], startCalcIndex, dayRows.length, 12, multiple);
        calculateEmaFromColumn(dayRows, emaValues[1], startCalcIndex, dayRows.length, 26, multiple);

        // Row 0 becomes DIFF in place.
        for (int i = startCalcIndex; i < dayRows.length; i++) {
            emaValues[0][i] -= emaValues[1][i];
        }
        // EMA 26 is no longer needed, so row 1 is overwritten with DEA, the 9-point EMA of DIFF.
        calculateEma(emaValues[0], emaValues[1], startCalcIndex, dayRows.length, 9);  // EMA(DIFF,9)
        for (int i = startCalcIndex; i < dayRows.length; i++) {
            emaValues[2][i] = (emaValues[0][i] - emaValues[1][i]) * 2;  // (DIFF - DEA) * 2
        }
        // macdMax and macdMin are widened over DIFF, DEA and the bar, and are not reset between
        // calls.
        for (int i = startCalcIndex; i < dayRows.length; i++) {
            macdMax = Math.max(Math.max(Math.max(emaValues[0][i], emaValues[1][i]), emaValues[2][i]), macdMax);
            macdMin = Math.min(Math.min(Math.min(emaValues[0][i], emaValues[1][i]), emaValues[2][i]), macdMin);
        }
        if (macdMax < 0) {
            macdMax = 0;
        }

        macdValues = emaValues;
    }

    public synchronized void calculateAmounts() {
        // amountSeries and the maxAmountValue/minAmountValue range are shared with calculateVwap,
        // so the series belongs to whichever method ran last while the range collects both.
        if (dayRows.length == 0) {
            return;
        }
        if (amountSeries == null || amountSeries.length != dayRows.length) {
            amountSeries = new double[dayRows.length];
        }

        int startCalcIndex = 0;
        if (useStartIndex && !isSpecialDay) {
            startCalcIndex = startIndex;
        }
        if (startCalcIndex >= dayRows.length) {
            return;
        }
        for (int i = startCalcIndex; i < dayRows.length; i++) {
            // Column 8 is divided by one million; a value of 2,500,000 becomes 2.5.
            amountSeries[i] = (double) dayRows[i][8] / 1000000;
            maxAmountValue = Math.max(amountSeries[i], maxAmountValue);
            minAmountValue = Math.min(amountSeries[i], minAmountValue);
        }
    }

    public synchronized void calculateVwap(double divisor) {
        // A baseVolume of 0 would be a zero divisor, so nothing is calculated.
        if (dayRows.length == 0 || baseVolume == 0) {
            return;
        }
        
        if (amountSeries == null || amountSeries.length != dayRows.length) {
            amountSeries = new double[dayRows.length];
        }

        int startCalcIndex = 0;
        if (useStartIndex && !isSpecialDay) {
            startCalcIndex = startIndex;
        }
        if (startCalcIndex >= dayRows.length) {
            return;
        }

        double cacheSum = 0;
        // The sum of column 3 runs from row 0 so rows before the start count, and each point is
        // sum / (baseVolume * points since the start) * divisor; with volumes 100, 200, baseVolume
        // 50 and divisor 1 the series is 2, then 300 / 100 = 3.
        for (int i = 0; i < dayRows.length; i++) {
            cacheSum += (double)dayRows[i][3];
            if (i >= startCalcIndex) {
                amountSeries[i] = 1.0D * cacheSum / (baseVolume * (i-startCalcIndex+1)) * divisor;
            }
        }

        for (int i = startCalcIndex; i < dayRows.length; i++) {
            maxAmountValue = Math.max(amountSeries[i], maxAmountValue);
            minAmountValue = Math.min(amountSeries[i], minAmountValue);
        }
    }

    public synchronized void calculateMaxExtra() {
        // Only the maximum of column 2 plus column 3 is tracked, and it is never lowered.
        if (extraRows.length != 0) {
            for (int i = 0; i < extraRows.length; i++) {
                maxExtra = Math.max(extraRows[i][2] + extraRows[i][3], maxExtra);
            }
        }
    }

    private void calculateEma(double[] value1, double[] value2, int start, int end, int n) {
        // Smoothing factor 2 / (n + 1), seeded with the first value; with n = 9 each point is (2 *
        // value + 8 * previous) / 10.
        if (end < 1 || start >= value1.length) {
            return;
        }
        value2[start] = value1[start];
        for (int i = start+1; i < end; i++) {
            value2[i] = (value1[i] * 2 + (value2[i - 1] * (n - 1))) / (n + 1);
        }
    }

    private void calculateEmaFromColumn(long[][] l, double[] value, int start, int length, int n, int multiple) {
        if (length < 1 || start >= l.length) {
            return;
        }
        // The seed and every later point use the scaled price; with n = 12 each point is (2 *
        // price + 11 * previous) / 13.
        value[start] = l[start][1] * 10.0D / multiple;
        double currentData;
        for (int i = start+1; i < length; i++) {
            currentData = l[i][1] * 10.0D / multiple;
            value[i] = (currentData * 2 + (value[i - 1] * (n - 1))) / (n + 1);
        }
    }
    

    /**
     * 根据配置更新该数据
     */
    public void updateFromConfig(MinuteConfigData minuteConfigData, Stock stockToken) {
        // When the config or stock is rejected, useStartIndex and isSpecialDay keep their current
        // values.
        if (!isValidConfig(minuteConfigData, stockToken)) return;

        useStartIndex = false;

        // Set only when volumeRows has rows and no more rows than startIndex; with startIndex 30,
        // 20 rows set it and 31 rows clear it.
        if (volumeRows.length > 0) {
            useStartIndex = volumeRows.length <= startIndex;
        }

        // isValidConfig already required an auction section, so here isSpecialDay always equals
        // useStartIndex, and when both are set the calculate methods start at row 0.
        isSpecialDay = useStartIndex && StockDetailUtil.hasAuctionSection(stockToken);
    }

    /**
     * All conditions must hold: both arguments present, the stock's type supported by
     * isBeforeTypeSupported, a before type of exactly 2, an auction section, and a non-zero
     * startIndex.
     */
    public boolean isValidConfig(MinuteConfigData minuteConfigData, Stock stockToken) {
        if (minuteConfigData == null || stockToken == null) {
            return false;
        }
        if (!StockDetailUtil.isBeforeTypeSupported(stockToken)) {
            return false;
        }
        if (minuteConfigData.getBeforeType() != 2) {
            return false;
        }
        if (!StockDetailUtil.hasAuctionSection(stockToken)) {
            return false;
        }
        return volumeRows != null && startIndex != 0;
    }
}
