/*
 * Computes technical-indicator series and window statistics for candlestick bars whose high, low,
 * open and close are scaled integers. Several methods rescale these by 10 to the power base, while
 * others divide by base directly or return it as a fallback. Private fill helpers copy a trailing
 * window of one bar field into a long buffer. That buffer is then reduced by mean and stdDev for
 * the band methods, and by minHigh and maxLow for the percent-position methods. The plain double
 * helpers (movingAverage, sumRange, delay, smoothEma) are reused by the bar-based methods, and
 * every member is static with no shared state.
 */
package com.elveza.android.stockdetail.util;

import com.elveza.android.stockdetail.indicator.KLineBar;

/**
 * 描述：指标常用数学计算类
 */

public class StockIndicatorMath {
    /**
     * 平均值
     *
     * @param children 数组
     * @param size     大小
     * @return 均值
     */
    private static double mean(long[] children, long size) {
        // Divides by size rather than by how many entries were meaningfully filled, so callers
        // must fill the first size slots.
        return sum(children, size) / size;
    }

    // 求和
    @SuppressWarnings("SameParameterValue")
    private static double sum(long[] children, long size) {
        double sum = 0;
        // Reads only the first size entries; a size beyond children.length throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < size; i++) {
            sum += children[i];
        }
        return sum;
    }

    /**
     * 标准差
     *
     * @param values 数组
     * @param avg    平均值
     * @param size   大小
     * @return 标准差
     */
    private static double stdDev(long[] values, double avg, int size) {
        //  子项 减平均值 差平方
        long[] children = new long[values.length];
        // Squares each deviation from avg across the whole array and truncates each square to a
        // long; only the first size squares are summed afterwards.
        for (int i = 0; i < values.length; i++) {
            children[i] = (long) Math.pow(values[i] - avg, 2);
        }
        double sum = sum(children, size);
        // Divides by size - 1, giving the sample standard deviation: values 2 and 4 with avg 3
        // give squares 1 and 1, sum 2, and sqrt(2/1) ≈ 1.414.
        return Math.sqrt(sum / (size - 1));
    }

    /**
     * 移动平均
     *
     * @param arr 原始数据
     * @param n   天数
     * @return 结果数据
     */
    public static double[] movingAverage(double[] arr, int n) {
        int len = arr.length;
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            // Each entry averages the trailing window from sumRange but always divides by n, so
            // the first n - 1 entries rest on fewer values: arr [2,4,6] with n 2 gives [1,3,5].
            double sum = sumRange(arr, i, n);
            result[i] = sum / n;
        }
        return result;
    }

    /**
     * 移动求和
     *
     * @param arr  原始数据
     * @param i    数据下标
     * @param days 天数
     * @return 天数内求和
     */
    public static double sumRange(double[] arr, int i, int days) {
        // The window is inclusive of i and clamped at 0, so i = 1 with days = 3 sums only arr[0]
        // and arr[1].
        int start = Math.max(i - days + 1, 0);
        double tl = 0;
        for (int j = start; j <= i; j++) {
            tl += arr[j];

        }
        return tl;
    }

    /**
     * 移动求和(窗口)
     *
     * @param arr  原始数据
     * @param i    数据下标
     * @param days 天数
     * @return 天数内求和
     */
    public static double sumCloseWindow(KLineBar[] arr, int i, int days, int base) {
        int start = Math.max(i - days + 1, 0);
        double tl = 0;
        for (int j = start; j <= i; j++) {
            // Uses the same trailing window as sumRange but over bar closes, each divided by base
            // itself rather than by a power of ten.
            tl += arr[j].close / (double) base;
        }
        return tl;
    }

    /**
     * 移动延迟
     *
     * @param arr  原始数据
     * @param days 天数
     * @return 延迟数组
     */
    public static double[] delay(double[] arr, int days) {
        double[] result = new double[arr.length];
        for (int i = 0; i < arr.length; i++) {
            // Positions before days have no source value and are set to 0: arr [5,6,7] with days 1
            // gives [0,5,6].
            if (i < days) {
                result[i] = 0;
            } else {
                result[i] = arr[i - days];
            }
        }
        return result;
    }

    /**
     * 移动获取最大
     * 范围[begin,end)
     *
     * @param arr 原始数据
     * @return 最大值
     */
    public static double maxInRange(double[] arr, int begin, int end) {
        if (arr == null || arr.length < 1) {
            return 0;
        }
        // Seeding with arr[begin] means an empty range (end <= begin) returns arr[begin], while
        // the null or empty guard above returns 0 instead.
        double result = arr[begin];
        for (int j = begin; j < end; j++) {
            result = Math.max(result, arr[j]);
        }
        return result;
    }

    /**
     * 移动获取最小
     * 范围[begin,end)
     *
     * @param arr 原始数据
     * @return 最小值
     */
    public static double minInRange(double[] arr, int begin, int end) {
        if (arr == null || arr.length < 1) {
            return 0;
        }
        // Uses the same seeding as maxInRange, so an empty range returns arr[begin].
        double result = arr[begin];
        for (int j = begin; j < end; j++) {
            result = Math.min(result, arr[j]);
        }
        return result;
    }

    /**
     * 指数平均线(ema)　Σ（1－α）^ i*P ／Σ（1－α）^ i
     *
     * @param close 数据集
     * @return 平均线数据集
     */
    public static double[] smoothEma(double[] close, int day) {
        int len = close.length;
        // Returns null rather than an empty array when there is no data; dualSmoothed passes this
        // straight through.
        if (len < 1) {
            return null;
        }
        double[] result = new double[len];
        result[0] = close[0];
        for (int i = 1; i < len; i++) {
            // Seeds with the first close, then applies alpha = 2/(day+1). With day 3, close 20 and
            // previous 10, the result is (40 + 20) / 4 = 15.
            result[i] = (2 * close[i] + result[i - 1] * (day - 1)) / (1.0 * (day + 1));
        }
        return result;
    }

    /*
     * 取hhv
     * 取llv
     * */
    public static double[] highLowRange(KLineBar[] hlc, int start, int end, int base) {
        if (start < 0) {
            return null;
        }
        double[] resultArr = new double[2];
        // Computes only when end < start, scanning bars end through start - 1; otherwise the array
        // stays {0,0}.
        if (end < start) {
            // hhv starts at a low and is replaced whenever it is not smaller, so it ends as the
            // lowest low; llv likewise ends as the highest high.
            double hhv = hlc[end].low;
            double llv = hlc[end].high;
            for (int j = end + 1; j < start; j++) {
                if (!(hhv < hlc[j].low)) {
                    hhv = hlc[j].low;
                }

                if (!(llv > hlc[j].high)) {
                    llv = hlc[j].high;
                }
            }
            // Element 0 holds the highest high and element 1 the lowest low, each divided by base.
            resultArr[0] = llv / base;
            resultArr[1] = hhv / base;
        }
        return resultArr;
    }

    /*
     * LWR的原始值: (HHV(HIGH,N) - CLOSE) / (HHV(HIGH,N) - LLV(LOW,N)) * 100
     * 窗口为[index - period + 1, index]，最高价等于最低价时返回flat
     * */
    public static double highLowRange(KLineBar[] bars, int len, int index, int period, double flat) {
        // Returns flat for null bars or an index outside [0, len).
        if (bars == null || index < 0 || index >= len) {
            return flat;
        }
        // The window is clamped at bar 0, so early indexes use fewer bars than period.
        int begin = Math.max(0, index - period + 1);
        long hhv = bars[begin].high;
        long llv = bars[begin].low;
        for (int j = begin + 1; j <= index; j++) {
            hhv = Math.max(hhv, bars[j].high);
            llv = Math.min(llv, bars[j].low);
        }
        // Equal extremes would divide by zero, so flat is returned instead.
        if (hhv == llv) {
            return flat;
        }
        // Highs 12 and 15, lows 10 and 11 and a close of 13 give (15 - 13) * 100 / 5 = 40.
        return (hhv - bars[index].close) * 100.0 / (hhv - llv);
    }

    /*
     * 双平滑均线 @param period 计算周期
     * 双平滑EMA均线平滑系数=2/(N+1)，N：周期数
     * */
    public static double[][] dualSmoothed(KLineBar[] klineData, int base, int[] period) {
        // decimalFraction becomes 10 to the power base, so base 2 turns a close of 1234 into
        // 12.34.
        int decimalFraction = 1;
        for (int i = 0; i < base; i++) {
            decimalFraction *= 10;
        }
        int length = klineData.length;
        double[] close = new double[length];
        for (int i = 0; i < length; i++) {
            close[i] = klineData[i].close / (double) decimalFraction;
        }
        double[][] datas = new double[2][length];
        // Rows 0 and 1 are replaced by the EMAs for period[0] and period[1]. period needs at least
        // two entries, and empty input leaves both rows null.
        datas[0] = smoothEma(close, period[0]);
        datas[1] = smoothEma(close, period[1]);
        return datas;
    }

    /**
     * 向前回溯指定长度取收盘
     *
     * @param klineData 数据
     * @param array     容器
     */
    private static boolean fillCloses(KLineBar[] klineData, int length, long index, long m, long[] array) {
        // Fails only on zero length, null data or zero m; length is not otherwise compared with
        // index.
        if (length == 0 || klineData == null || m == 0) {
            return false;
        }
        int position = 0;
        int baseOffset;
        // Copies bars max(0, index - m + 1) through index into array from slot 0, which is
        // min(index + 1, m) closes. array must hold at least m entries, and slots past that count
        // keep their previous contents.
        if (index < m) {
            baseOffset = 0;
        } else {
            baseOffset = (int) (index - m + 1);
        }
        for (int j = baseOffset; j <= index; j++, position++) {
            array[position] = klineData[j].close;
        }
        return true;
    }

    /**
     * 向前回溯指定长度取最低价
     *
     * @param klineData  数据
     * @param array      容器
     * @param nowIndex   当前位置
     * @param regressLen 回溯级长度
     */
    private static long fillHighs(KLineBar[] klineData, int length, long nowIndex, long regressLen, long[] array) {
        // Copies each bar's low over the trailing window and returns how many were copied, or -1
        // under the same guards as fillCloses.
        if (length == 0 || klineData == null || regressLen == 0) {
            return -1;
        }
        int position = 0;
        int baseOffset;
        if (nowIndex < regressLen) {
            baseOffset = 0;
        } else {
            baseOffset = (int) (nowIndex - regressLen + 1);
        }
        for (int j = baseOffset; j <= nowIndex; j++, position++) {
            array[position] = klineData[j].low;
        }
        return position;
    }

    /**
     * 向前回溯指定长度取最高价
     *
     * @param klineData  数据
     * @param array      容器
     * @param nowIndex   当前位置
     * @param regressLen 回溯级长度
     */
    private static long fillLows(KLineBar[] klineData, int length, long nowIndex, long regressLen, long[] array) {
        // Copies each bar's high over the window, so minHigh reduces lows and maxLow reduces
        // highs.
        if (length == 0 || klineData == null || regressLen == 0) {
            return -1;
        }
        int position = 0;
        int baseOffset;
        if (nowIndex < regressLen) {
            baseOffset = 0;
        } else {
            baseOffset = (int) (nowIndex - regressLen + 1);
        }
        for (int j = baseOffset; j <= nowIndex; j++, position++) {
            array[position] = klineData[j].high;
        }
        return position;
    }

    /**
     * Returns the lowest low over the window ending at nowIndex, or 0 when the fill helper returns
     * -1 or copies nothing.
     */
    public static long minHigh(KLineBar[] klineData, int length, long nowIndex, long regressLen) {
        long[] highs = new long[(int) regressLen];
        long sliceLen = fillHighs(klineData, length, nowIndex, regressLen, highs);
        long minimum = 0;
        for (int i = 0; i < sliceLen; i++) {
            if (i == 0) {
                minimum = highs[i];
            } else {
                minimum = Math.min(highs[i], minimum);
            }
        }
        return minimum;
    }

    /**
     * Returns the highest high over the window, or 0 under the same conditions as minHigh;
     * regressLen must fit an int because it sizes the buffer.
     */
    public static long maxLow(KLineBar[] klineData, int length, long nowIndex, long regressLen) {
        long[] lows = new long[(int) regressLen];
        long sliceLen = fillLows(klineData, length, nowIndex, regressLen, lows);
        long maximum = 0;
        for (int i = 0; i < sliceLen; i++) {
            if (i == 0) {
                maximum = lows[i];
            } else {
                maximum = Math.max(lows[i], maximum);
            }
        }
        return maximum;
    }

    /**
     * Places the close between the window's lowest low and highest high as a percentage, returning
     * base for null data or a flat range. Low 10, high 20 and close 15 give 50.
     */
    public static double closePositionPercent(KLineBar[] klineData, int length, long nowIndex, long regressLen, int base) {
        if (klineData == null) {
            return base;
        }
        long minimum = minHigh(klineData, length, nowIndex, regressLen);
        long maximum = maxLow(klineData, length, nowIndex, regressLen);
        if (maximum == minimum) {
            return base;
        } else {
            return 100 * ((klineData[(int) nowIndex].close - minimum) / (double) (maximum - minimum));
        }
    }

    /**
     * Mirrors closePositionPercent but measures the distance below the highest high: low 10, high
     * 20 and close 18 give 20.
     */
    public static double closePositionPercentInverse(KLineBar[] klineData, int length, long nowIndex, long regressLen, int base) {
        if (klineData == null) {
            return base;
        }
        long minimum = minHigh(klineData, length, nowIndex, regressLen);
        long maximum = maxLow(klineData, length, nowIndex, regressLen);
        if (maximum == minimum) {
            return base;
        } else {
            return 100 * ((maximum - klineData[(int) nowIndex].close) / (double) (maximum - minimum));
        }
    }

    /*
     * @param oldAvg    old average value   旧均值
     * @param regressLen    overall n days      总时间长度
     * @param days             current days         经过时间长度
     * @param current            current income       新加的数据值
     *
     * @desc When the old data avg and the number of days to be calculated are known, the number of days to be recalculated is received, and the average value of the data is calculated after adding a number.
     * */
    public static double weightedAverage(double oldAvg, long regressLen, long days, double current) {
        // Weights the old average by days and the new value by regressLen - days: oldAvg 10,
        // regressLen 5, days 4 and current 15 give (40 + 15) / 5 = 11.
        return (days * oldAvg + (regressLen - days) * current) / regressLen;
    }

    /*
     * 标准差
     *
     * @desc 功能： 依据n日平均价浮动 m 倍的标准差。
     *      2 公式：
     * 　　std 1 ＝ ma + m * std(n)；
     * 　　ma＝平均价；
     * 　　std 2＝ ma － m * std(n)；
     * 　　std(n)指 n日收盘价的标准差；
     * 　　３ 。说明： 平均价类似于收盘价。
     *
     * */
    public static double[][] stdDevBands(KLineBar[] klineData, int period, int mul, int base) {
        // Row 0 is the upper band, row 1 the middle (mean) and row 2 the lower band, with one
        // column per bar.
        double[][] value = new double[3][klineData.length];
        int _mul = mul * -1;
        int denominator = 1;
        for (int i = 0; i < base; i++) {
            denominator *= 10;
        }
        // 获取收盘价
        long[] closes = new long[period];

        for (int i = 0; i < klineData.length; i++) {
            long length = period;
            // The same closes buffer is reused for every bar. fillCloses overwrites only the first
            // min(i + 1, period) slots, while mean and stdDev always use period entries.
            fillCloses(klineData, klineData.length, (long) i, length, closes);
            double mean = mean(closes, length);
            double stdDev = stdDev(closes, mean, period);
            // Bands are computed in raw units, rounded, then scaled: mean 1000, stdDev 20, mul 2
            // and base 2 give upper 10.40, middle 10.00 and lower 9.60. The middle is scaled
            // without rounding.
            value[1][i] = mean / denominator;
            value[0][i] = mean + mul * stdDev;
            value[0][i] = Math.round(value[0][i]) / (double) denominator;
            value[2][i] = mean + _mul * stdDev;
            value[2][i] = Math.round(value[2][i]) / (double) denominator;
        }
        return value;
    }



    /*
     * 包络线
     *
     * @desc:
     * 1． 功能： 依据n日平均价加减一定百分比。
     *      2 公式：
     * 　　up＝ (1＋m)*ma；
     * 　　down＝ (1-m)*ma；
     * 　　ma＝平均价；
     * 　　３ 。说明： 平均价类似于收盘价。
     * */
    public static double[][] envelopeBands(KLineBar[] klineData, int period, int buff1, int buff2, int base) {
        double[][] value = new double[3][klineData.length];
        int denominator = 1;
        for (int i = 0; i < base; i++) {
            denominator *= 10;
        }
        // 获取收盘价
        long[] closes = new long[period];
        for (int i = 0; i < klineData.length; i++) {
            long length = period;
            // Shares the reused, partly refilled closes buffer behaviour described for
            // stdDevBands.
            fillCloses(klineData, klineData.length, (long) i, length, closes);
            double mean = mean(closes, length);

            // buff1 and buff2 are percentages, so mean 1000 with buff1 10 and buff2 6 gives upper
            // 1100 and lower 940.
            value[0][i] = mean * ((1.0f) + (buff1 / 100.0f));
            value[2][i] = mean * ((1.0f) - (buff2 / 100.0f));
            // The middle is the midpoint of the two bands, 1020 here, so it equals the mean only
            // when buff1 equals buff2.
            value[1][i] = (value[0][i] + value[2][i]) / 2.0;

            // Rounds in raw units before dividing by 10 to the power base; with base 2 the example
            // gives 11.00, 10.20 and 9.40.
            value[0][i] = Math.round(value[0][i]) / (double) denominator;
            value[1][i] = Math.round(value[1][i]) / (double) denominator;
            value[2][i] = Math.round(value[2][i]) / (double) denominator;

        }
        return value;
    }

    /**
     * 价格加权均线
     *
     * @param klineData 原始数据
     * @return 利用Typical Price 做加权移动平均的计算
     * Typical= (收盘价 × 3 + 最高价 + 最低价 + 开盘价) / 6
     * 对Typical做20期线性加权平均，再将结果与一个n日移动平均线做运算
     */
    public static double[][] typicalPriceWeightedMa(KLineBar[] klineData, int n, int base) {
        int decimalFraction = 1;


        for (int i = 0; i < base; i++) {
            decimalFraction *= 10;
        }

        int length = klineData.length;
        double[] typical = new double[length];
        double[][] datas = new double[2][length];
        for (int i = 0; i < length; i++) {
            // The typical price weights the close three times against one each of low, high and
            // open, then divides by 6 and by 10 to the power base.
            typical[i] = (3L * (klineData[i].close) + klineData[i].low + klineData[i].high + klineData[i].open) / 6.0f / decimalFraction;
            // The weighted sum covers typical[i-19] through typical[i] with weights 1 to 20, which
            // total 210; entries below index 20 stay 0.
            if (i >= 20) {
                datas[0][i] = ((20.0 * typical[i])
                        + (19.0 * typical[i - 1])
                        + (18.0 * typical[i - 2])
                        + (17.0 * typical[i - 3])
                        + (16.0 * typical[i - 4])
                        + (15.0 * typical[i - 5])
                        + (14.0 * typical[i - 6])
                        + (13.0 * typical[i - 7])
                        + (12.0 * typical[i - 8])
                        + (11.0 * typical[i - 9])
                        + (10.0 * typical[i - 10])
                        + (9.0 * typical[i - 11])
                        + (8.0 * typical[i - 12])
                        + (7.0 * typical[i - 13])
                        + (6.0 * typical[i - 14])
                        + (5.0 * typical[i - 15])
                        + (4.0 * typical[i - 16])
                        + (3.0 * typical[i - 17])
                        + (2.0 * typical[i - 18])
                        + (1.0 * typical[i - 19])) / 210.0;
            } else {
                datas[0][i] = 0;
            }
        }
        // Row 1 is movingAverage of row 0 over n, so the leading zeros pull down its early values.
        datas[1] = movingAverage(datas[0], n);
        return datas;
    }

}
