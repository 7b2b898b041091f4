/*
 * Draws the DMA indicator. DIF is the gap between a short and a long average of closes, and AMA is
 * a moving average of DIF. draw2 chooses the periods and has computeValues fill values, then
 * zeroes the entries before each line's first valid index. It then scales both lines to one shared
 * range and draws them. bounds5 holds those first indices and is read by buildLegend, so draw2
 * must run before it.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

/**
 * DMA指标
 */
public class DmaIndicator extends ChartIndicator {

    /**
     * Short period, long period and AMA period; used unless input.periods has exactly three
     * values.
     */
    private int[] defaultParams = { 10, 50, 6 };

    /**
     * [0] = long period - 1, the first index drawn for DIF; [1] = [0] + AMA period - 1, the first
     * for AMA. The defaults give 49 and 54.
     */
    private int[] bounds5;// 从第几个开始显示

    int colorA, colorB;

    /**
     * Row 0 is DIF and row 1 is AMA for each bar, rebuilt on every draw2.
     */
    double[][] values;

    public DmaIndicator(Rect sub) {
        this.bounds = sub;
        colorA = neutralColor;
        colorB = ma1Color;
    }

    @Override
    public void draw2(Canvas bmCanvas, IndicatorInput input) {

        bmCanvas.save();
        bmCanvas.clipRect(bounds);
        int[] params;
        if (input.periods != null && input.periods.length == 3) {
            params = input.periods;
        } else {
            params = defaultParams;
        }

        int valueLen = input.bars.length;
        values = new double[2][valueLen];
        // computeValues runs before the zeroing below, so AMA is averaged over the unmodified DIF
        // values.
        computeValues(input.bars, valueLen, input.scale, params);

        bounds5 = new int[2];
        bounds5[0] = params[1] - 1;
        bounds5[1] = bounds5[0] + params[2] - 1;

        // 起始点之前的值清零
        if (input.startIndex < bounds5[1]) {
            if (input.startIndex < bounds5[0]) {
                for (int i = 0; i < Math.min(input.endIndex, bounds5[0]); i++) {
                    values[0][i] = 0;
                }
            }
            for (int i = 0; i < Math.min(input.endIndex, bounds5[1]); i++) {
                values[1][i] = 0;
            }
        }

        double[] maxAndMinA = DataFormatter.getMaxAndMin(values[0], input.endIndex, 0, 0,
                Math.max(input.startIndex, bounds5[0] - 1));
        double maxA = maxAndMinA[0];
        double minA = maxAndMinA[1];

        double[] maxAndMinB = DataFormatter.getMaxAndMin(values[1], input.endIndex, 0, 0,
                Math.max(input.startIndex, bounds5[1] - 1));
        double maxB = maxAndMinB[0];
        double minB = maxAndMinB[1];
        // The ranges of both series are always combined into one scale.
        double upper = maxA > maxB ? maxA : maxB;
        double lower = minA < minB ? minA : minB;

        // A flat range falls back to 0..1 so the later divisions by upper - lower are never by
        // zero.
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
        // Each pass joins point i to point i + 1; centres are one barWidth apart, starting at
        // bounds.left + 1 plus half a bar less one.
        for (int i = input.startIndex; i < input.endIndex - 1; i++) {
            double x1 = startPaddingLeft + (i - input.startIndex) * interval + halfBarWidth;
            double x2 = x1 + interval;

            if (i >= bounds5[0]) {
                // Linear map placing upper at bounds.top and lower at bounds.top + height.
                double y1 = startPaddingTop - boundHeight * (values[0][i] - upper) / (upper - lower);
                double y2 = startPaddingTop - (values[0][i + 1] - upper) * (double) boundHeight / (upper - lower);
                paint.setColor(colorA);

                bmCanvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);
            }

            if (i >= bounds5[1]) {
                double y1 = startPaddingTop - boundHeight * (values[1][i] - upper) / (upper - lower);
                double y2 = startPaddingTop - (values[1][i + 1] - upper) * (double) boundHeight / (upper - lower);
                paint.setColor(colorB);

                bmCanvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);
            }
        }

        bmCanvas.restore();

        // labels
        drawLabels(bmCanvas, bounds, formatValue(upper), formatValue((upper + lower) / 2D), formatValue(lower));
    }

    /**
     * @see com.elveza.android.stockdetail.indicator.ChartIndicator#buildLegend(int)
     */
    @Override
    public LegendItem[] buildLegend(int i) {
        // Three entries: DIF, AMA and a blank third in lineColor. Text is empty before each line's
        // first index, so i == -1 also yields empty text.
        LegendItem[] items = new LegendItem[3];
        items[2] = new LegendItem();
        items[2].color = lineColor;
        items[2].text = "";

        items[0] = new LegendItem();
        items[0].color = colorA;
        if (i >= bounds5[0]) {
            items[0].text = "DIF:" + formatValue(values[0][i]);
        } else {
            items[0].text = "";
        }

        items[1] = new LegendItem();
        items[1].color = colorB;
        if (i >= bounds5[1]) {
            items[1].text = "AMA:" + formatValue(values[1][i]);
        } else {
            items[1].text = "";
        }

        return items;
    }

    private void computeValues(KLineBar[] bars, int valueLen, int scale, int[] params) {
        // num = 10^scale, e.g. 100 for scale 2, and is passed to sumCloseWindow for every bar.
        int num = 1;
        for (int i = 0; i < scale; i++) {
            num *= 10;
        }
        if (valueLen < 1) {
            return;
        }

        for (int i = 0; i < valueLen; i++) {
            // Dividing each window sum by its period gives the short and long averages; row 0 then
            // holds short minus long, which is DIF.
            values[0][i] = StockIndicatorMath.sumCloseWindow(bars, i, params[0], num) / params[0];
            values[1][i] = StockIndicatorMath.sumCloseWindow(bars, i, params[1], num) / params[1];
            values[0][i] -= values[1][i];
        }

        // Row 1 is replaced by a params[2]-period moving average of DIF, giving AMA.
        values[1] = StockIndicatorMath.movingAverage(values[0], params[2]);
    }

    /**
     * @see com.elveza.android.stockdetail.indicator.ChartIndicator#getName()
     */
    @Override
    public String getName() {
        return "DMA";
    }
}
