/*
 * Derives a ratio series from each bar's high and low against the previous bar's midpoint, then
 * four smoothed and delayed copies of it, and plots all five as lines. draw2 allocates the values
 * arrays and lets computeIndicators fill them from the raw input periods. It then combines the
 * per-series extremes into one shared vertical scale and draws each series from its own start
 * index. Those start indexes are kept in the periods field, which buildLegend also uses to blank
 * entries with no valid value, so buildLegend relies on a prior draw2 call.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;


public class RsiChart extends ChartIndicator {
    /**
     * Used when input.periods is null or does not have exactly five entries.
     */
    private int[] defaultPeriods = {};

    /**
     * Per-series start indexes for drawing and legend, not the averaging periods themselves.
     */
    private int[] periods;

    /**
     * Five series indexed by bar: values[0] is the ratio series and values[1] to values[4] its
     * smoothed, delayed copies.
     */
    double[][] values;

    int color1;
    int color2;
    int color3;
    int color4;
    int color5;

    public RsiChart(Rect rect) {
        bounds = rect;

        color1 = neutralColor;
        color2 = ma1Color;
        color3 = ma2Color;
        color4 = legendColor;
        color5 = lineColor;
    }

    @Override
    public void draw2(Canvas canvas, final IndicatorInput input) {
        canvas.save();
        canvas.clipRect(bounds);

        int[] inputPeriods;
        if (input.periods != null && input.periods.length == 5) {
            inputPeriods = input.periods;
        } else {
            inputPeriods = defaultPeriods;
        }

        this.periods = new int[5];
        // The ratio series starts at bar 1 since bar 0 has no previous bar for its midpoint and
        // its parts are zero.
        this.periods[0] = 1;
        // Each start index is the averaging period plus its delay, round(p / 2.5) + 1; for p = 10
        // the delay is 5 and drawing starts at bar 15.
        this.periods[1] = inputPeriods[1] + 1 + Math.round(inputPeriods[1] / 2.5f);
        this.periods[2] = inputPeriods[2] + 1 + Math.round(inputPeriods[2] / 2.5f);
        this.periods[3] = inputPeriods[3] + 1 + Math.round(inputPeriods[3] / 2.5f);
        this.periods[4] = inputPeriods[4] + 1 + Math.round(inputPeriods[4] / 2.5f);

        // The arrays must exist before computeIndicators writes values[0]; values[1] to values[4]
        // are then replaced by the arrays it builds.
        values = new double[5][];

        for (int i = 0; i < 5; i++) {
            values[i] = new double[input.bars.length];
        }

        computeIndicators(input.bars, input.bars.length, inputPeriods);

        // Each extreme scan starts at the later of startIndex and the series' own start index, so
        // warm-up entries do not stretch the scale.
        double[] valueDouble = DataFormatter.getMaxAndMin(this.values[0], input.endIndex, 0, 0, Math.max(input.startIndex, this.periods[0]));
        double max1 = valueDouble[0];
        double min1 = valueDouble[1];

        valueDouble = DataFormatter.getMaxAndMin(this.values[1], input.endIndex, 0, 0, Math.max(input.startIndex, this.periods[1]));
        double max2 = valueDouble[0];
        double min2 = valueDouble[1];

        valueDouble = DataFormatter.getMaxAndMin(this.values[2], input.endIndex, 0, 0, Math.max(input.startIndex, this.periods[2]));
        double max3 = valueDouble[0];
        double min3 = valueDouble[1];

        valueDouble = DataFormatter.getMaxAndMin(this.values[3], input.endIndex, 0, 0, Math.max(input.startIndex, this.periods[3]));
        double max4 = valueDouble[0];
        double min4 = valueDouble[1];

        // the fourth range seeds the lookup of the fifth
        valueDouble = DataFormatter.getMaxAndMin(this.values[4], input.endIndex, max4, min4, Math.max(input.startIndex, this.periods[4]));
        double max5 = valueDouble[0];

        // The top of the scale is the largest of the first, second, third and fifth maxima, and
        // the bottom is the smallest of the first three minima; the negated comparisons take the
        // candidate on a tie.
        double max = max2;
        if (max1 > max) {
            max = max1;
        }
        if (!(max > max3)) {
            max = max3;
        }
        if (!(max > max5)) {
            max = max5;
        }

        double min = min1;
        if (!(min < min2)) {
            min = min2;
        }
        if (!(min < min3)) {
            min = min3;
        }

        // Equal extremes would make max - min zero in every y below, so the scale falls back to
        // 0..1.
        if (max == min) {
            max = 1;
            min = 0;
        }

        maxValue = max;
        minValue = min;

        int x, y, x1, y1;
        float fy, fy1;
        int barX = bounds.left + 1;
        int barY = bounds.top;
        int barHeight = bounds.height();
        // Half a bar width, so points sit near the centre of each slot.
        int staticX = input.barWidth / 2 - 1;
        int barWidth = input.barWidth;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        int k;

        // Stops one short of endIndex because each step draws the segment from bar k to bar k + 1;
        // y maps max to the top edge and min to the bottom, e.g. max 80, min 20, height 120 and
        // value 50 gives 60 pixels below the top.
        for (k = input.startIndex; k < input.endIndex - 1; k++) {
            x = barX + (k - input.startIndex) * barWidth + staticX;
            x1 = barX + (k + 1 - input.startIndex) * barWidth
                    + staticX;

            // A series is drawn only from its start index, skipping its warm-up and delayed-in
            // region.
            if (k >= this.periods[0]) {
                y = (int) (barY + (max - this.values[0][k])
                        * barHeight / (max - min));
                y1 = (int) (barY + (max - this.values[0][k + 1])
                        * barHeight / (max - min));
                paint.setColor(color1);
                canvas.drawLine(x, y, x1, y1, paint);
            }

            if (k >= this.periods[1]) {
                y = (int) (barY + (max - this.values[1][k])
                        * barHeight / (max - min));
                y1 = (int) (barY + (max - this.values[1][k + 1])
                        * barHeight / (max - min));

                paint.setColor(color2);
                canvas.drawLine(x, y, x1, y1, paint);
            }

            // The remaining series keep float coordinates, while the first two are truncated to
            // int pixels.
            if (k >= this.periods[2]) {
                fy = (float) (barY + (max - this.values[2][k])
                        * barHeight / (max - min));
                fy1 = (float) (barY + (max - this.values[2][k + 1])
                        * barHeight / (max - min));

                paint.setColor(color3);
                canvas.drawLine(x, fy, x1, fy1, paint);
            }

            if (k >= this.periods[3]) {
                fy = (float) (barY + (max - this.values[3][k])
                        * barHeight / (max - min));
                fy1 = (float) (barY + (max - this.values[3][k + 1])
                        * barHeight / (max - min));

                paint.setColor(color4);
                canvas.drawLine(x, fy, x1, fy1, paint);
            }

            if (k >= this.periods[4]) {
                fy = (float) (barY + (max - this.values[4][k])
                        * barHeight / (max - min));
                fy1 = (float) (barY + (max - this.values[4][k + 1])
                        * barHeight / (max - min));

                paint.setColor(color5);
                canvas.drawLine(x, fy, x1, fy1, paint);
            }
        }

        canvas.restore();
        drawLabels(canvas, bounds, formatValue(max), formatValue((max + min) / 2), formatValue(min));
    }

    @Override
    public LegendItem[] buildLegend(int dataIndex) {
        // Six entries: the five series values in their drawing colours, plus a blank entry at
        // index 5 in lineColor.
        LegendItem[] items = new LegendItem[6];

        items[5] = new LegendItem();
        items[5].color = lineColor;
        items[5].text = "";

        items[0] = new LegendItem();
        items[0].color = color1;

        // Entries before a series' start index show empty text instead of a warm-up value.
        if (dataIndex >= this.periods[0]) {
            items[0].text = "" + formatValue(values[0][dataIndex]);
        } else {
            items[0].text = "";
        }

        items[1] = new LegendItem();
        items[1].color = color2;

        if (dataIndex >= this.periods[1]) {
            items[1].text = "" + formatValue(values[1][dataIndex]);
        } else {
            items[1].text = "";
        }

        items[2] = new LegendItem();
        items[2].color = color3;

        if (dataIndex >= this.periods[2]) {
            items[2].text = "" + formatValue(values[2][dataIndex]);
        } else {
            items[2].text = "";
        }

        items[3] = new LegendItem();
        items[3].color = color4;

        if (dataIndex >= this.periods[3]) {
            items[3].text = "" + formatValue(values[3][dataIndex]);
        } else {
            items[3].text = "";
        }

        items[4] = new LegendItem();
        items[4].color = color5;

        if (dataIndex >= this.periods[4]) {
            items[4].text = "" + formatValue(values[4][dataIndex]);
        } else {
            items[4].text = "";
        }

        return items;
    }

    /**
     * periods here is the raw input (inputPeriods), not the start-index field of the same name:
     * periods[0] is the summing window for the ratio series and periods[1] to periods[4] are
     * averaging lengths.
     */
    public void computeIndicators(KLineBar[] bars, int datalen, int[] periods) {
        if (datalen < 1) {
            return;
        }

        double[] temp_LC = new double[datalen];
        double[][] temp_max_abs = new double[2][datalen];

        temp_LC[0] = 0;
        temp_max_abs[0][0] = 0;
        temp_max_abs[1][0] = 0;

        for (int i = 1; i < datalen; i++) {
            // Midpoint of the previous bar; the up part is how far this bar's high rises above it
            // and the down part how far its low falls below it, each floored at zero. E.g.
            // previous high 12 and low 8 give 10, and high 11 with low 9.5 give parts 1 and 0.5.
            temp_LC[i] = (bars[i - 1].high + bars[i - 1].low) / 2.0f;
            temp_max_abs[0][i] = Math.max(0, bars[i].high - temp_LC[i]);
            temp_max_abs[1][i] = Math.max(0, temp_LC[i] - bars[i].low);
        }

        for (int i = 0; i < datalen; i++) {
            // A zero sum of down parts would divide by zero, so the value is 0 then; otherwise it
            // is 100 times the summed up parts over the summed down parts, e.g. sums 3 and 2 give
            // 150.
            if (StockIndicatorMath.sumRange(temp_max_abs[1], i, periods[0]) == 0) {
                values[0][i] = 0;
            } else {
                values[0][i] = StockIndicatorMath.sumRange(temp_max_abs[0], i, periods[0])
                        * 100 / StockIndicatorMath.sumRange(temp_max_abs[1], i, periods[0]);
            }
        }

        // Each smoothed copy is a moving average of values[0] passed through
        // StockIndicatorMath.delay with round(p / 2.5) + 1, the same amount folded into the start
        // indexes in draw2.
        double delayArray[] = StockIndicatorMath.movingAverage(values[0], periods[1]);
        this.values[1] = StockIndicatorMath.delay(delayArray, Math.round(periods[1] / 2.5f) + 1);

        delayArray = StockIndicatorMath.movingAverage(values[0], periods[2]);
        this.values[2] = StockIndicatorMath.delay(delayArray, Math.round(periods[2] / 2.5f) + 1);

        delayArray = StockIndicatorMath.movingAverage(values[0], periods[3]);
        this.values[3] = StockIndicatorMath.delay(delayArray, Math.round(periods[3] / 2.5f) + 1);

        delayArray = StockIndicatorMath.movingAverage(values[0], periods[4]);
        this.values[4] = StockIndicatorMath.delay(delayArray, Math.round(periods[4] / 2.5f) + 1);

    }

    @Override
    public String getName() {
        return "";
    }
}
