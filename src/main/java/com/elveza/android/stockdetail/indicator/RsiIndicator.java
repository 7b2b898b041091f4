/*
 * Computes three relative-strength lines from bar closes and draws them over the visible range,
 * clipped to the region. The periods come from the input, or default to 6, 12 and 24. draw2
 * allocates rsiValues and startIndices and fills them through computeRsi. It then scales all three
 * lines to one shared min and max. buildLegend reads both arrays back for a chosen bar, so it
 * shows empty text until draw2 has run. Each line starts at bar (period minus 1); before that its
 * values are 0.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;

public class RsiIndicator extends ChartIndicator {
    private double[][] rsiValues;
    /**
     * Used when input.periods is null or does not hold exactly three entries.
     */
    private int[] defaultPeriods = new int[]{6, 12, 24};
    private int lineColor1;
    private int lineColor2;
    private int lineColor3;

    // 每条线从第N个bar开始画
    private int[] startIndices;

    public RsiIndicator(Rect rect) {
        bounds = rect;
        // The line colours are copied from the inherited colour fields when the indicator is
        // built, so later changes to those fields do not reach these lines.
        lineColor1 = neutralColor;
        lineColor2 = ma1Color;
        lineColor3 = ma2Color;
    }

    @Override
    public void draw2(Canvas canvas, IndicatorInput input) {
        // The clip keeps the lines inside bounds. It is restored before drawLabels, so the labels
        // are not clipped.
        canvas.save();
        canvas.clipRect(bounds);

        int[] periods = (input.periods != null && input.periods.length == 3) ? input.periods : defaultPeriods;
        int barCount = input.bars.length;

        // Sized to all bars because the smoothing runs from the first bar. computeRsi writes into
        // these rows, so they must be allocated before it is called.
        rsiValues = new double[3][barCount];
        startIndices = new int[3];
        startIndices[0] = periods[0]-1;
        startIndices[1] = periods[1]-1;
        startIndices[2] = periods[2]-1;

        computeRsi(input.bars, barCount, periods);

        // Each line's range lookup gets the later of startIndex and that line's first valid bar.
        double[] minMax = DataFormatter.getMaxAndMin(rsiValues[0], input.endIndex, 0, 0, Math.max(input.startIndex, startIndices[0]));
        double maxRsi = minMax[0];
        double minRsi = minMax[1];

        minMax = DataFormatter.getMaxAndMin(rsiValues[1], input.endIndex, 0, 0, Math.max(input.startIndex, startIndices[1]));
        // The negated comparisons keep the wider bound. They also take the new value when the
        // running bound is NaN, since any comparison with NaN is false.
        if (!(maxRsi > minMax[0])) maxRsi = minMax[0];
        if (!(minRsi < minMax[1])) minRsi = minMax[1];

        minMax = DataFormatter.getMaxAndMin(rsiValues[2], input.endIndex, 0, 0, Math.max(input.startIndex, startIndices[2]));
        if (!(maxRsi > minMax[0])) maxRsi = minMax[0];
        if (!(minRsi < minMax[1])) minRsi = minMax[1];

        // Equal bounds would make the Y-mapping divisor zero, so a 0 to 1 range is used instead.
        if (maxRsi == minRsi) {
            maxRsi = 1;
            minRsi = 0;
        }
        maxValue = maxRsi;
        minValue = minRsi;

        int left = bounds.left + 1;
        int top = bounds.top;
        int regionH = bounds.height();
        int pad = input.barWidth / 2 - 1;
        int barW = input.barWidth;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        // Stops one short of endIndex because each step draws the segment from bar i to bar i+1.
        for (int i = input.startIndex; i < input.endIndex - 1; i++) {
            double startX = (i - input.startIndex) * barW + left + pad;
            double endX = startX + barW;

            // A line is drawn only from its first valid bar; for example, with period 6 its
            // segments start at bar 5.
            if (i >= startIndices[0]) {
                double startY = top - (rsiValues[0][i] - maxRsi) * regionH / (maxRsi - minRsi);
                double endY = top - (rsiValues[0][i + 1] - maxRsi) * regionH / (maxRsi - minRsi);
                paint.setColor(lineColor1);
                canvas.drawLine((int)startX, (int)startY, (int)endX, (int)endY, paint);
            }

            if (i >= startIndices[1]) {
                double startY = top - (rsiValues[1][i] - maxRsi) * regionH / (maxRsi - minRsi);
                double endY = top - (rsiValues[1][i + 1] - maxRsi) * regionH / (maxRsi - minRsi);
                paint.setColor(lineColor2);
                canvas.drawLine((int)startX, (int)startY, (int)endX, (int)endY, paint);
            }

            if (i >= startIndices[2]) {
                double startY = top - (rsiValues[2][i] - maxRsi) * regionH / (maxRsi - minRsi);
                double endY = top - (rsiValues[2][i + 1] - maxRsi) * regionH / (maxRsi - minRsi);
                paint.setColor(lineColor3);
                canvas.drawLine((float)startX, (float)startY, (float)endX, (float)endY, paint);
            }
        }

        canvas.restore();

        String maxLabel = formatValue(maxRsi);
        String midLabel = formatValue((maxRsi + minRsi) / 2.0);
        String minLabel = formatValue(minRsi);
        drawLabels(canvas, bounds, maxLabel, midLabel, minLabel);
    }

    @Override
    public LegendItem[] buildLegend(int idx) {
        LegendItem l0 = new LegendItem();
        LegendItem l1 = new LegendItem();
        LegendItem l2 = new LegendItem();
        LegendItem l3 = new LegendItem();

        l0.color = lineColor;
        l0.text = "";
        l1.color = lineColor1;
        l1.text = "";
        l2.color = lineColor2;
        l2.text = "";
        l3.color = lineColor3;
        l3.text = "";

        // These checks cover a legend request made before the first draw2, when startIndices is
        // still null.
        if (null != startIndices && startIndices.length == 3 && idx >= startIndices[0]) {
            l1.text = "RSI1:" + formatValue(rsiValues[0][idx]);
        }

        if (null != startIndices && startIndices.length == 3 && idx >= startIndices[1]) {
            l2.text = "RSI2:" + formatValue(rsiValues[1][idx]);
        }

        if (null != startIndices && startIndices.length == 3 && idx >= startIndices[2]) {
            l3.text = "RSI3:" + formatValue(rsiValues[2][idx]);
        }
        // The empty item in the base colour is placed last.
        return new LegendItem[]{l1, l2, l3, l0};
    }

    /**
     * 计算三条RSI指标线，结果写入rsiValues
     *
     * @param bars      K线数据
     * @param length    整个系列数据的长度
     * @param validDays 三条线各自的周期
     */
    public void computeRsi(KLineBar[] bars, int length, int[] validDays) {
        // Requires rsiValues to already hold three rows of at least length entries, and bars to
        // have at least length entries. draw2 sets up both before calling.
        if (length <= 0) return;
        double[] closeChange = new double[length];
        double[] closeAbsChange = new double[length];
        double[] closeChangeAvg = new double[length];
        double[] closeAbsChangeAvg = new double[length];
        closeChange[0] = 0.0;
        closeAbsChange[0] = 0.0;
        int i;

        for (i = 1; i < length; i++) {
            // closeChange keeps only rises, while closeAbsChange keeps rises and falls alike. For
            // example, closes of 10 then 9 give 0 and 1.
            closeChange[i] = Math.max(bars[i].close - bars[i - 1].close, 0);
            closeAbsChange[i] = Math.abs(bars[i].close - bars[i - 1].close);
        }

        double[] rsi1 = rsiValues[0];
        double[] rsi2 = rsiValues[1];
        double[] rsi3 = rsiValues[2];
        rsi3[0] = rsi2[0] = rsi1[0] = 0;

        // rsi 1
        for (i = 1; i < length; i++) {
            // Each average keeps (n-1)/n of the previous one and adds 1/n of the new change. For
            // example, n 6, a previous average of 0.5 and a change of 2 give (0.5*5+2)/6 = 0.75.
            // The scratch arrays are shared by all three lines. Index 0 is never written, so it
            // stays 0 and each pass restarts from it.
            closeChangeAvg[i] = (closeChangeAvg[i - 1] * (double) (validDays[0] - 1) + closeChange[i]) / (double) validDays[0];
            if (i == 1) {
                // The absolute average is seeded with the raw first change, while the rising
                // average at this step is still divided by the period.
                closeAbsChangeAvg[i] = closeAbsChange[i];
            } else {
                closeAbsChangeAvg[i] = (closeAbsChangeAvg[i - 1] * (double) (validDays[0] - 1) + closeAbsChange[i]) / (double) validDays[0];
            }

            // Bars before period minus 1 get 0, matching startIndices, so draw2 and buildLegend
            // skip them.
            if (i < validDays[0] - 1) {
                rsi1[i] = 0;
            } else {
                // Gives the upward share of movement as a percentage rounded to two decimals; for
                // example, 54.5454 becomes 54.55. If both averages are 0, the division gives NaN.
                // Math.round of NaN is 0, so the value becomes 0.
                rsi1[i] = closeChangeAvg[i] * 100.0 / closeAbsChangeAvg[i];
                rsi1[i] = Math.round(rsi1[i] * 100.0) / 100.0;
            }
        }

        // rsi 2
        for (i = 1; i < length; i++) {
            // Runs the same smoothing as the first line, using the second period.
            closeChangeAvg[i] = (closeChangeAvg[i - 1] * (double) (validDays[1] - 1) + closeChange[i]) / (double) validDays[1];
            if (i == 1) {
                closeAbsChangeAvg[i] = closeAbsChange[i];
            } else {
                closeAbsChangeAvg[i] = (closeAbsChangeAvg[i - 1] * (double) (validDays[1] - 1) + closeAbsChange[i]) / (double) validDays[1];
            }

            if (i < validDays[1] - 1) {
                rsi2[i] = 0;
            } else {
                rsi2[i] = closeChangeAvg[i] * 100.0 / closeAbsChangeAvg[i];
                rsi2[i] = Math.round(rsi2[i] * 100.0) / 100.0;
            }
        }

        // rsi 3
        for (i = 1; i < length; i++) {
            // Runs the same smoothing again for the third period, reading index 0, which is still
            // 0.
            closeChangeAvg[i] = (closeChangeAvg[i - 1] * (double) (validDays[2] - 1) + closeChange[i]) / (double) validDays[2];
            if (i == 1) {
                closeAbsChangeAvg[i] = closeAbsChange[i];
            } else {
                closeAbsChangeAvg[i] = (closeAbsChangeAvg[i - 1] * (double) (validDays[2] - 1) + closeAbsChange[i]) / (double) validDays[2];
            }

            if (i < validDays[2] - 1) {
                rsi3[i] = 0;
            } else {
                rsi3[i] = closeChangeAvg[i] * 100.0 / closeAbsChangeAvg[i];
                rsi3[i] = Math.round(rsi3[i] * 100.0) / 100.0;
            }
        }
    }

    @Override
    public String getName() {
        return "RSI";
    }
}
