/*
 * Computes and draws the TRIX indicator inside its clip rectangle. draw2 picks the two periods and
 * fills values through computeValues and computeTrix. It then blanks entries before each valid
 * start, scales both lines to a shared max and min, and draws them segment by segment. Closing
 * prices are scaled down by 10^scale, smoothed by three EMA passes and turned into percent
 * changes, which are then averaged into a second line. buildLegend reads values and validRange as
 * left by the most recent draw2.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

/**
 * TRIX 三重指数平均变化率指标
 */
public class TrixIndicator extends ChartIndicator {

    /** 三重EMA */
    double[] smoothed;
    /** 数据: values[0] = TRIX, values[1] = TRIX均线 */
    double[][] values;
    /**
     * Index from which each line is drawn and shown in the legend: [0] for TRIX, [1] for its
     * average. It is rebuilt on every draw2.
     */
    private int[] validRange;

    /**
     * Used when input.periods is null or does not hold exactly two entries: [0] is the EMA period
     * and [1] the averaging period.
     */
    private int[] defaultPeriods = { 12, 20 };

    int line1, line2;

    public TrixIndicator(Rect clientRect) {
        this.bounds = clientRect;
        line1 = neutralColor;
        line2 = ma1Color;

    }

    @Override
    public void draw2(Canvas canvas, IndicatorInput input) {
        int[] para;
        canvas.save();
        canvas.clipRect(bounds);

        if (input.periods == null || input.periods.length != 2)
            para = defaultPeriods;
        else
            para = input.periods;

        validRange = new int[2];
        validRange[0] = 1;
        // With the default periods this gives {1, 20}. Index 0 holds a smoothed price rather than
        // a rate, so TRIX starts at 1, and the average counts as valid from para[1].
        validRange[1] = validRange[0] + para[1] - 1;

        values = new double[2][input.bars.length];
        computeValues(input.bars, input.bars.length, input.scale, para);

        // 在判断是否可画区域时，使用有效区域
        if (input.startIndex < validRange[1]) {
            // 若起始区域 < 有效区域起始时, 要将起始区域前的数据清零
            if (input.startIndex < validRange[0]) {
                for (int i = 0; i < Math.min(input.endIndex, validRange[0]); i++) {
                    values[0][i] = 0.0;
                }
            }
            // Warm-up entries before each line's valid start are overwritten with 0.0, but only up
            // to endIndex and only when the visible window begins before the average is valid.
            for (int i = 0; i < Math.min(input.endIndex, validRange[1]); i++)
                values[1][i] = 0.0;
        }

        double[] s1 = DataFormatter.getMaxAndMin(values[0], input.endIndex, 0.0, 0.0,
                Math.max(input.startIndex, validRange[0] - 1));
        double[] s2 = DataFormatter.getMaxAndMin(values[1], input.endIndex, 0.0, 0.0,
                Math.max((input.startIndex), validRange[1] - 1));
        double tmpMax, tmpMin;

        // 取大值
        if (s1[0] > s2[0])
            tmpMax = s1[0];
        else
            tmpMax = s2[0];

        // 取小值
        if (s1[1] < s2[1])
            tmpMin = s1[1];
        else
            tmpMin = s2[1];

        // A flat range would make tmpMax - tmpMin zero in the y formula below, so it falls back to
        // 0..1 to keep the division finite.
        if (tmpMax == tmpMin) {
            tmpMax = 1.0;
            tmpMin = 0.0;
        }

        maxValue = tmpMax;
        minValue = tmpMin;

        // 画线
        int x1, y1, x2, y2;
        int mx = bounds.left + 1;
        int my = bounds.top;
        int mh = bounds.height();
        // xStride centres each point in its bar slot, so x1 and x2 are the centres of bars i and i
        // + 1, one barWidth apart.
        int xStride = input.barWidth / 2 - 1;

        int delta = input.barWidth;
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(1.5f);

        // Stops at endIndex - 1 because each segment joins point i to point i + 1.
        for (int i = input.startIndex; i < input.endIndex - 1; i++) {
            x1 = mx + (i - input.startIndex) * (delta) + xStride;
            x2 = x1 + (delta);
            // 第一根线
            if (i >= validRange[0]) {
                // Maps tmpMax to bounds.top and tmpMin to top + height. For example, with max 2,
                // min -2, height 100 and top 0, a value of 0 gives y = -(100 * (0 - 2) / 4) = 50.
                y1 = (int) (my - (mh * (values[0][i] - tmpMax) / (tmpMax - tmpMin)));
                y2 = (int) (my - (mh * (values[0][i + 1] - tmpMax) / (tmpMax - tmpMin)));
                p.setColor(line1);
                canvas.drawLine(x1, y1, x2, y2, p);
            }

            // 第二根线
            if (i >= validRange[1]) {
                y1 = (int) (my - (mh * (values[1][i] - tmpMax) / (tmpMax - tmpMin)));
                y2 = (int) (my - (mh * (values[1][i + 1] - tmpMax) / (tmpMax - tmpMin)));
                p.setColor(line2);
                canvas.drawLine(x1, y1, x2, y2, p);
            }

        }

        // Restored before the labels are drawn, so the clip set at the start does not cut them.
        canvas.restore();

        String maxStr = formatValue(tmpMax);
        String midStr = formatValue((tmpMax + tmpMin) / 2.0);
        String minStr = formatValue(tmpMin);
        drawLabels(canvas, bounds, maxStr, midStr, minStr);
    }

    @Override
    public LegendItem[] buildLegend(int dataIndex) {
        // 生成提示需要显示的文本信息
        String s1, s3;
        s3 = "";

        // 1. TRIX信息
        if (dataIndex >= validRange[0]) {
            s1 = "TRIX:"+formatValue(values[0][dataIndex]);
        } else
            s1 = "";
        LegendItem item1 = new LegendItem();
        item1.color = line1;
        item1.text = s1;

        // 2. 均线信息
        if (dataIndex >= validRange[1]) {
            s1 = "MATRIX:"+formatValue(values[1][dataIndex]);
        } else
            s1 = "";
        LegendItem item2 = new LegendItem();
        item2.color = line2;
        item2.text = s1;

        LegendItem item3 = new LegendItem();
        item3.color = lineColor;
        item3.text = s3;

        LegendItem[] items = { item1, item2, item3 };
        return items;
    }

    // === 数据计算 ===

    private void computeValues(KLineBar[] bars, int nCount, int scale, int[] n) {
        if (nCount < 1) {
            return;
        }
        // multFlag is 10^scale, so scale 2 gives 100; each close is divided by it before
        // smoothing.
        int multFlag = 1;
        for (int i = 0; i < scale; i++) {
            multFlag *= 10;
        }
        smoothed = computeTrix(bars, nCount, n[0], multFlag);

        // Index 0 has no previous value, so it holds the smoothed price itself; validRange[0] = 1
        // keeps it out of the line and the legend.
        values[0][0] = smoothed[0];
        for (int i = 1; i < nCount; i++) {
            // A zero previous value would divide by zero, so that entry is skipped and stays 0.0.
            // Otherwise, for example, 10.0 then 10.1 gives 0.1 * 100 / 10.0 = 1.0 percent.
            if (smoothed[i - 1] != 0) {
                values[0][i] = (smoothed[i] - smoothed[i - 1]) * 100.0 / smoothed[i - 1];
            }
        }

        // The second line is the moving average of the TRIX series over n[1] bars.
        values[1] = StockIndicatorMath.movingAverage(values[0], n[1]);
    }

    /** 对收盘价做三重EMA平滑 */
    public static double[] computeTrix(KLineBar[] ld, int nCalc, int N, int multFlag) {
        // Reads the close of the first nCalc bars, so ld must hold at least that many. The same
        // period N is used in all three smoothEma passes.
        double[] e = new double[nCalc];
        for (int i = 0; i < nCalc; i++)
            e[i] = ld[i].close / (double) multFlag;
        double[] ma = StockIndicatorMath.smoothEma(e, N);
        ma = StockIndicatorMath.smoothEma(ma, N);
        ma = StockIndicatorMath.smoothEma(ma, N);
        return ma;
    }

    @Override
    public String getName() {
        return "TRIX";
    }
}
