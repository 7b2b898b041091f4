/*
 * Computes and draws momentum (MTM) and its moving average (MAMTM) as two line series within the
 * indicator's bounds. draw2 picks the periods and derives the first index at which each series is
 * drawn. It then fills mtmValues through computeValues, takes a shared vertical range and joins
 * adjacent bars with segments. startIndices and mtmValues are kept as fields, so buildLegend
 * depends on a prior draw2 and blanks any series whose start index is not yet reached.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

/**
 * MTM指标(动量指标)
 */
public class MtmIndicator extends ChartIndicator {
    /**
     * Momentum lookback, then averaging length; replaced only by caller periods of exactly two
     * values.
     */
    private int[] defaultPeriods = new int[] { 12, 6 };

    double [][]      mtmValues;
    /**
     * First index drawn and labelled for each series.
     */
    private int[] startIndices;
    /**
     * Set from the inherited colours in the constructor, so each line and its legend entry use the
     * same colour.
     */
    int firstColor;
    int secondColor;

    /** The constructor. */
    public MtmIndicator (Rect bounds) {
        super();
        this.bounds = bounds;
        firstColor = neutralColor;
        secondColor = ma1Color;
    }

    @Override
    public void draw2(Canvas canvas, IndicatorInput input) {
        canvas.save();
        canvas.clipRect(this.bounds);
        mtmValues = new double[2] [input.bars.length];
        int [] tempPeriods = input.periods == null || input.periods.length != 2 ? defaultPeriods : input.periods;
        startIndices = new int[2];
        startIndices[0] = tempPeriods[0];
        // MAMTM start index: with the defaults, 12 + 6 - 1 = 17.
        startIndices[1] = startIndices[0] + tempPeriods[1] - 1;
        computeValues(input.bars, input.bars.length, input.scale, tempPeriods);

        // Compute maximum and minimum values.
        double[] temp1 = DataFormatter.getMaxAndMin(mtmValues[0], input.endIndex, 0, 0, Math.max(input.startIndex, startIndices[0]));
        double dif_maxValue = temp1[0];
        double dif_minValue = temp1[1];

        double[] temp2 = DataFormatter.getMaxAndMin(mtmValues[1], input.endIndex, 0, 0, Math.max(input.startIndex, startIndices[1]));
        double dea_maxValue = temp2[0];
        double dea_minValue = temp2[1];

        double maxValue = dif_maxValue;
        if (maxValue < dea_maxValue)
            maxValue = dea_maxValue;

        double minValue = dif_minValue;
        if (minValue > dea_minValue)
            minValue = dea_minValue;

        // Flat ranges become 0..1 because the y mapping below divides by maxValue - minValue.
        if (maxValue == minValue) {
            maxValue = 1.0f;
            minValue = 0.0f;
        }

        this.maxValue = maxValue;
        this.minValue = minValue;

        int left = this.bounds.left + 1;
        int top = this.bounds.top;
        int bottom = this.bounds.height();
        int xShift = input.barWidth / 2 - 1;
        int xDistance = input.barWidth;
        int currIndex;

        // Draw MTM, MAMTM
        Paint clipRectPaint = new Paint();
        clipRectPaint.setAntiAlias(true);
        clipRectPaint.setStrokeWidth(1.5f);

        // Stops one before endIndex because each segment reads value i+1.
        for (int i = input.startIndex; i < input.endIndex - 1; i++) {
            currIndex = i - input.startIndex;
            double x = left + currIndex * xDistance + xShift;
            double leftX = x;
            double rightX = x + xDistance;

            if(i >= startIndices[0]) {
                // maxValue maps to top and minValue to top + height: with max 2, min -2 and height
                // 80, 0 lands at top + 40.
                double currentYPos = top - bottom * (mtmValues[0][i] - maxValue) / (maxValue - minValue);
                double nextYPos = top - bottom * (mtmValues[0][i + 1] - maxValue) / (maxValue - minValue);
                clipRectPaint.setColor(firstColor);
                canvas.drawLine((int) leftX, (int) currentYPos, (int) rightX, (int) nextYPos, clipRectPaint);
            }

            if(i >= startIndices[1]) {
                double currentYPos = top - bottom * (mtmValues[1][i] - maxValue) / (maxValue - minValue);
                double nextYPos = top - bottom * (mtmValues[1][i + 1] - maxValue) / (maxValue - minValue);
                clipRectPaint.setColor(secondColor);
                canvas.drawLine((int) leftX, (int) currentYPos, (int) rightX, (int) nextYPos, clipRectPaint);
            }
        }
        canvas.restore();

        // Draw label.
        drawLabels(canvas, this.bounds, formatValue(maxValue),
                formatValue((maxValue + minValue) / 2), formatValue(minValue));
    }

    @Override
    public LegendItem[] buildLegend(int dataIndex) {
        LegendItem[] items = new LegendItem[3];

        items[2] = new LegendItem();
        items[2].color = lineColor;
        items[2].text = "";

        items[0] = new LegendItem();
        items[0].color = firstColor;
        // Before a series' start index the text is empty, so warm-up values are never shown.
        items[0].text = dataIndex >= startIndices[0] ? "MTM:" + formatValue(mtmValues[0][dataIndex]) : "";

        items[1] = new LegendItem();
        items[1].color = secondColor;
        items[1].text = dataIndex >= startIndices[1] ? "MAMTM:" + formatValue(mtmValues[1][dataIndex]) : "";

        return items;
    }

    /**
     * Compute values of MTM.
     * @param bars
     *            K-line bars.
     * @param dataLen
     *            Number of bars.
     * @param unitInc
     *            Number of decimal places; bar values are divided by 10^unitInc.
     * @param period
     *            MTM period:int[] { mtm_Period, ma_Period }
     **/
    private void computeValues(KLineBar[] bars, int dataLen, int unitInc, int[] period) {
        // With no bars the arrays keep zero length.
        if (dataLen < 1)
            return;
        int ePower = 1;
        for (int i = 0; i < unitInc; i++) {
            ePower = ePower * 10;
        }
        // Compute MTM.

        for (int i = 0; i < dataLen; i++) {
            // Warm-up entries hold the scaled close, not a momentum value; the start indices keep
            // them off the chart and legend.
            if(i < period[0]) {
                mtmValues[0][i] = bars[i].close / (double)ePower ;
            } else {
                // Momentum over N bars: with N 12, close 1050 now and 1000 twelve bars back, and
                // ePower 100, the value is 0.5.
                mtmValues[0][i] = ((double) bars[i].close - bars[i - period[0]].close) / ePower ;
            }
        }

        // The average runs over the whole row, warm-up entries included.
        mtmValues[1] = StockIndicatorMath.movingAverage(mtmValues[0], period[1]);
    }

    @Override
    public String getName() {
        return "MTM";
    }
}
