/*
 * Draws the DKX line and its moving average MADKX as two line series on one vertical scale. draw2
 * picks the period and fills values through StockIndicatorMath.typicalPriceWeightedMa. It records
 * the first drawable index of each series in bounds4, derives a shared range from both series and
 * draws segments only past those indices. buildLegend reads the same values and bounds4, so draw2
 * must run before it.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

/**
 * 多空线指标
 */
public class DkxIndicator extends ChartIndicator {

    /**
     * Period used when input.periods does not hold exactly one value.
     */
    private int[] defaultParams = { 10 };

    /**
     * [0] is always 20, where DKX starts; [1] is 20 + period - 1, where MADKX starts, so 29 with
     * the default period of 10.
     */
    private int[] bounds4;// 从第几个开始显示

    /**
     * Row 0 is DKX and row 1 is MADKX for each bar, as returned by typicalPriceWeightedMa.
     */
    private double[][] values;

    private int colorA, colorB;

    public DkxIndicator(Rect sub) {
        this.bounds = sub;
        colorA = neutralColor;
        colorB = ma1Color;
    }

    @Override
    public void draw2(Canvas bmCanvas, IndicatorInput input) {

        bmCanvas.save();
        bmCanvas.clipRect(bounds);
        int[] params;
        if (input.periods != null && input.periods.length == 1) {
            params = input.periods;
        } else {
            params = defaultParams;
        }

        // This zero-filled array is kept only when there are no bars; otherwise computeValues
        // replaces it.
        this.values = new double[2][input.bars.length];
        bounds4 = new int[2];
        bounds4[0] = 20;
        bounds4[1] = bounds4[0] + params[0] - 1;

        computeValues(input.bars, input.bars.length, input.scale, params);

        double[] maxAndMinA = DataFormatter.getMaxAndMin(values[0], input.endIndex, 0, 0,
                Math.max(input.startIndex, bounds4[0]));
        double maxA = maxAndMinA[0];
        double minA = maxAndMinA[1];

        double[] maxAndMinB = DataFormatter.getMaxAndMin(values[1], input.endIndex, 0, 0,
                Math.max(input.startIndex, bounds4[1]));
        double maxB = maxAndMinB[0];
        double minB = maxAndMinB[1];

        double upper, lower;
        // When the MADKX range is all zero it is left out, so the scale follows DKX alone.
        if (minB == 0 && maxB == 0) {
            upper = maxA;
            lower = minA;
        } else {
            upper = maxA > maxB ? maxA : maxB;
            lower = minA < minB ? minA : minB;
        }

        // A flat range becomes 0..1 so the divisions by upper - lower below are never by zero.
        if (upper == lower) {
            upper = 1;
            lower = 0;
        }
        maxValue = upper;
        minValue = lower;

        int startPaddingLeft = bounds.left + 1;
        int startPaddingTop = bounds.top;
        int boundHeight = bounds.height();
        int halfBarWidth = input.barWidth / 2 - 1;
        int interval = input.barWidth;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        // Each pass joins point i to point i + 1, one barWidth apart, for each series whose first
        // index has been reached.
        for (int i = input.startIndex; i < input.endIndex - 1; i++) {
            double x1 = startPaddingLeft + (i - input.startIndex) * interval + halfBarWidth;
            double x2 = x1 + interval;
            // DKX线
            if (i >= bounds4[0]) {
                // Linear map placing upper at bounds.top and lower at bounds.top + height.
                double y1 = startPaddingTop - boundHeight * (values[0][i] - upper) / (upper - lower);
                double y2 = startPaddingTop - (values[0][i + 1] - upper) * (double) boundHeight / (upper - lower);
                paint.setColor(colorA);

                bmCanvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);
            }

            if (i >= bounds4[1]) {// MADKX线
                double y1 = startPaddingTop - boundHeight * (values[1][i] - upper) / (upper - lower);
                double y2 = startPaddingTop - (values[1][i + 1] - upper) * (double) boundHeight / (upper - lower);
                paint.setColor(colorB);

                bmCanvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);
            }
        }

        bmCanvas.restore();

        // labels
        drawLabels(bmCanvas, bounds, formatTwoDecimals(upper), formatTwoDecimals((upper + lower) / 2D), formatTwoDecimals(lower));
    }

    @Override
    public String formatValue(double v) {
        return formatDecimal(v, 3);
    }

    /**
     * @see com.elveza.android.stockdetail.indicator.ChartIndicator#buildLegend(int)
     */
    @Override
    public LegendItem[] buildLegend(int i) {
        // Three entries: DKX, MADKX and a blank third in lineColor. Text stays empty before each
        // series' first index, which also covers i == -1.
        LegendItem[] items = new LegendItem[3];
        items[2] = new LegendItem();
        items[2].color = lineColor;
        items[2].text = "";

        items[0] = new LegendItem();
        items[0].color = colorA;
        if (i >= bounds4[0]) {
            items[0].text = "DKX:" + formatValue(values[0][i]);
        } else {
            items[0].text = "";
        }

        items[1] = new LegendItem();
        items[1].color = colorB;
        if (i >= bounds4[1]) {
            items[1].text = "MADKX:" + formatValue(values[1][i]);
        } else {
            items[1].text = "";
        }

        return items;
    }

    /**
     * Leaves values untouched for an empty bar array; otherwise the two returned rows become DKX
     * and MADKX.
     */
    private void computeValues(KLineBar[] bars, int valueLen, int scale, int[] params) {
        if (valueLen < 1) {
            return;
        }
        values = StockIndicatorMath.typicalPriceWeightedMa(bars, params[0], scale);
    }

    /**
     * @see com.elveza.android.stockdetail.indicator.ChartIndicator#getName()
     */
    @Override
    public String getName() {
        return "多空线";
    }
}
