/*
 * Computes and draws the MACD indicator inside a clipped rectangle. Each draw2 call rebuilds the
 * DIF, DEA and histogram arrays from the bars' closing prices and finds one shared vertical range.
 * It then paints a dotted zero line, one vertical histogram stroke per visible bar, and DIF/DEA
 * segments joining neighbouring bars. The arrays are fields, so buildLegend reads what the latest
 * draw2 computed and needs an index inside the bar array. computeValues calls computeEmaOfPrices
 * twice and computeEma once, and all three use the same recursive EMA rule.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;

import java.math.BigDecimal;

/**
 * MACD指标(异同移动平均线)
 */
public class MacdIndicator extends ChartIndicator {
    /**
     * Default periods in the order short EMA, long EMA, DEA.
     */
    private int[] periods = new int[] { 12, 26, 9 };

    /**
     * Row 0 holds DIF and row 1 holds DEA, one entry per bar; both are reallocated on every draw2.
     */
    double [][]      difDeaValues;
    /**
     * Holds 2 × (DIF − DEA) per bar; positive values rise above the zero line and negative ones
     * hang below it.
     */
    double []        macdHistogram;  //MACD柱

    /** The constructor. */
    public MacdIndicator(Rect bounds) {
        super();
        this.bounds = bounds;
    }

    @Override
    public void draw2(Canvas canvas, IndicatorInput input) {
        canvas.save();
        canvas.clipRect(this.bounds);

        difDeaValues = new double[2] [input.bars.length];
        macdHistogram = new double[input.bars.length];
        // Caller periods are used only when there are exactly three of them; null or any other
        // length falls back to the defaults.
        int [] tempPeriods = (input.periods == null) || ((null != input.periods) && input.periods.length != 3)
        ? periods : input.periods;
        computeValues(input.bars, input.bars.length, input.scale, tempPeriods);

        // Compute maximum and minimum values.
        double[] temp1 = DataFormatter.getMaxAndMin(difDeaValues[0], input.endIndex, 0, 0, Math.max(input.startIndex, 0));
        double dif_maxValue = temp1[0];
        double dif_minValue = temp1[1];

        double[] temp2 = DataFormatter.getMaxAndMin(difDeaValues[1], input.endIndex, 0, 0, Math.max(input.startIndex, 0));
        double dea_maxValue = temp2[0];
        double dea_minValue = temp2[1];

        double[] temp3 = DataFormatter.getMaxAndMin(macdHistogram, input.endIndex, 0, 0, Math.max(input.startIndex, 0));
        double mdir_maxValue = temp3[0];
        double mdir_minValue = temp3[1];


        // The range covers all three series so they share one scale.
        double maxValue = dif_maxValue;
        if (maxValue < dea_maxValue)
            maxValue = dea_maxValue;
        if (maxValue < mdir_maxValue) {
            maxValue = mdir_maxValue;
        }

        double minValue = dif_minValue;
        if (minValue > dea_minValue)
            minValue = dea_minValue;
        if (minValue > mdir_minValue) {
            minValue = mdir_minValue;
        }

        // A flat range is widened to 0..1; if every value is 0, yDistance would otherwise be 0 and
        // the divisions below would fail.
        if (maxValue == minValue) {
            maxValue = 1.0f;
            minValue = 0.0f;
        }

        this.maxValue = maxValue;
        this.minValue = minValue;

        int left = this.bounds.left + 1;
        int top = this.bounds.top;
        int right = left + this.bounds.width();
        int bottom = this.bounds.height();
        // xShift centres each stroke in its bar slot: with barWidth 10, left 1 and currIndex 3, x
        // = 1 + 30 + 4 = 35.
        int xShift = input.barWidth / 2 - 1;
        int xDistance = input.barWidth;
        double yDistance = Math.abs(maxValue) + Math.abs(minValue);
        // Pixels from top down to y = 0: with max 2, min -1 and height 90, yDistance is 3 and the
        // zero line sits 60 px below top.
        double zeroLineOffset = (bottom * maxValue) / yDistance;
        double zeroLinePos = top + zeroLineOffset;
        int currIndex = 0;

        // Draw zero line, Y = 0.
        Paint clipRectPaint = new Paint();
        clipRectPaint.setAntiAlias(true);
        clipRectPaint.setStrokeWidth(1.5f);
        clipRectPaint.setColor(this.upColor);
        // Dotted line, one point every second pixel across the width.
        for (int i = left; i < right; i += 2) {
            canvas.drawPoint(i, (float) zeroLinePos, clipRectPaint);
        }

        // Draw MACD histogram, DIF, DEA
        for (int i = input.startIndex; i < input.endIndex; i++) {
            currIndex = i - input.startIndex;
            double currentXPos = left + currIndex * xDistance + xShift;
            double currentYPos = zeroLinePos - macdHistogram[i] * (bottom / yDistance);

            // BigDecimal compares the exact double, so only a true 0 gets neutralColor; negative
            // values are recomputed to extend downward from the zero line in legendColor.
            if (macdHistogram[i] > 0.00)
                clipRectPaint.setColor(upColor);
            else if (new BigDecimal(macdHistogram[i]).compareTo(new BigDecimal(0)) == 0)
                clipRectPaint.setColor(neutralColor);
            else {
                currentYPos = zeroLinePos + (Math.abs(macdHistogram[i]) * (bottom / yDistance));
                clipRectPaint.setColor(legendColor);
            }
            float leftXPos = (int) currentXPos;
            float topYPos = (int) zeroLinePos;
            float rightXPos = leftXPos;
            float bottomYPos = (int) currentYPos;

            canvas.drawLine(leftXPos, topYPos, rightXPos, bottomYPos, clipRectPaint);
            // Each segment joins bar i to bar i+1, so the last visible bar starts no segment and
            // i+1 stays in range.
            if (i < input.endIndex - 1) {
                double x = left + (i - input.startIndex) * xDistance + xShift;
                double leftX = (int) x;
                double rightX = (int) (x + xDistance);

                // Same scale as the histogram: top - bottom*(v - max)/yDistance equals zeroLinePos
                // - v*bottom/yDistance, so v = 0 lands on the zero line.
                currentYPos = top - bottom * (difDeaValues[0][i] - maxValue) / yDistance;
                double nextYpos = top - bottom * (difDeaValues[0][i + 1] - maxValue) / yDistance;
                clipRectPaint.setColor(neutralColor);
                canvas.drawLine((float) leftX, (int) currentYPos, (float) rightX, (int) nextYpos, clipRectPaint);

                currentYPos = top - bottom * (difDeaValues[1][i] - maxValue) / yDistance;
                nextYpos = top - bottom * (difDeaValues[1][i + 1] - maxValue) / yDistance;
                clipRectPaint.setColor(ma1Color);
                canvas.drawLine((float) leftX, (int) currentYPos, (float) rightX, (int) nextYpos, clipRectPaint);
            }
        }
        // The clip is dropped before the labels are drawn.
        canvas.restore();

        // Draw label.
        drawLabels(canvas, this.bounds, formatValue(maxValue),
                formatValue((maxValue + minValue) / 2), formatValue(minValue));
    }

    @Override
    public LegendItem[] buildLegend(int dataIndex) {
        // Slots 0 to 2 show DIF, DEA and histogram values at dataIndex; slot 3 is an empty-text
        // entry in lineColor.
        LegendItem[] items = new LegendItem[4];

        items[3] = new LegendItem();
        items[3].color = lineColor;
        items[3].text = "";

        items[0] = new LegendItem();
        items[0].color = neutralColor;
        items[0].text = "DIF:" + formatValue(difDeaValues[0][dataIndex]);

        items[1] = new LegendItem();
        items[1].color = ma1Color;
        items[1].text = "DEA:" + formatValue(difDeaValues[1][dataIndex]);

        items[2] = new LegendItem();
        items[2].color = ma2Color;
        items[2].text = "M:" + formatValue(macdHistogram[dataIndex]);
        return items;
    }

    /**
     * Compute values of MACD.
     * @param bars
     *            K-line bars.
     * @param dataLen
     *            Number of bars.
     * @param unitInc
     *            Number of decimal places; bar values are divided by 10^unitInc.
     * @param period
     *            MACD period:int[] { short EMA period, long EMA period, DEA period }
     */
    private void computeValues(KLineBar[] bars, int dataLen, int unitInc, int[] period) {
        // ePower = 10^unitInc turns integer prices into decimals: unitInc 2 gives 100, so close
        // 1234 becomes 12.34; it fits in an int only for unitInc up to 9.
        int ePower = 1;
        for (int i = 0; i < unitInc; i++) {
            ePower = ePower * 10;
        }
        // Compute DIF.
        double[] emaP = new double[dataLen];
        double[] emaQ = new double[dataLen];

        computeEmaOfPrices(bars, emaP, dataLen, period[0], ePower);
        computeEmaOfPrices(bars, emaQ, dataLen, period[1], ePower);

        // DIF.
        for (int i = 0; i < dataLen; i++) {
            difDeaValues[0][i] = emaP[i] - emaQ[i];
        }
        //         Compute DEA
        computeEma(difDeaValues[0], difDeaValues[1], dataLen, period[2]);

        //    Compute MACD柱
        for (int i = 0; i < dataLen; i++) {
            // The histogram doubles the gap: DIF 0.5 and DEA 0.3 give 0.4.
            macdHistogram[i] = 2 * (difDeaValues[0][i] - difDeaValues[1][i]);
        }
    }

    /**
     * Compute EMA of a series.
     * <p>
     * EMA(0) = src(0),
     * EMA(i) = (2 * src(i) + EMA(i - 1) * (period - 1)) / (period + 1)
     * </p>
     * @param src
     *            Source values.
     * @param dst
     *            Output EMA values.
     * @param dataLen
     *            Number of values.
     * @param period
     *            EMA period.
     */

    private void computeEma(double[] src, double dst[], int dataLen, int period) {
        if (dataLen < 1)
            return;

        // The series is seeded with its first value, so the EMA has no warm-up gap.
        dst[0] = src[0];

        for (int i = 1; i < dataLen; i++)
        {
            // The new value gets weight 2/(period+1): with period 9, previous 10 and source 13,
            // the result is (26 + 80)/10 = 10.6.
            dst[i] = (2 * src[i] + dst[i - 1] * (period - 1)) / (period + 1);
        }
    }
    /**
     * Compute EMA of price.
     * @param bars K-line bars.
     * @param emaData Output EMA values.
     * @param dataLen Number of bars.
     * @param period EMA period.
     * @param ePower Divisor applied to the bar values.
     */
    private void computeEmaOfPrices(KLineBar[] bars, double[] emaData, int dataLen, int period, int ePower) {
        if (dataLen < 1)
            return;

        // Same recursion as computeEma, applied to closes divided by ePower.
        emaData[0] = bars[0].close / (double) ePower;

        for (int i = 1; i < dataLen; i++) {
            emaData[i] = ((bars[i].close / (double) ePower * 2) + emaData[i - 1] * (period - 1)) / (period + 1);
        }
    }
    @Override
    public String getName() {
        return "MACD";
    }
}
