/*
 * Computes the commodity channel index for every bar and plots it as a single line. draw2 picks
 * the period (14 unless the input supplies exactly one), fills the shared points vector through
 * computeCci, and scans that vector with getRange for the visible extremes. It then draws segments
 * between neighbouring points. points holds one entry per bar, so buildLegend can read a value by
 * bar index, but only after draw2 or computeCci has filled it.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;


public class CciChart extends ChartIndicator {
    /**
     * Used when input.periods is null or does not hold exactly one entry.
     */
    private int[] defaultPeriod = {14};

    int lineColor4;

    /**
     * Holds period minus one, the first bar index with a computed CCI value; the range scan starts
     * no earlier than this.
     */
    private int[] adjustedPeriod;

    /**
     * One value per bar, rebuilt by each computeCci call; entries before period minus one are zero
     * placeholders.
     */
    Vector<ValuePoint> points;


    public CciChart(Rect rect) {
        bounds = rect;

        lineColor4 = neutralColor;
        points = new Vector<ValuePoint>();
    }

    @Override
    public void draw2(Canvas canvas, final IndicatorInput input) {
        canvas.save();
        canvas.clipRect(bounds);

        int[] periods;
        if (input.periods != null && input.periods.length == 1) {
            periods = input.periods;
        } else {
            periods = defaultPeriod;
        }
        adjustedPeriod = new int[1];
        adjustedPeriod[0] = periods[0] - 1;

        computeCci(input.bars, input.bars.length, periods);
        // The scan covers bars from the later of startIndex and the first computed index up to
        // endIndex; max is taken from this call and min from the next.
        double[] values = getRange(input.bars, input.endIndex, Math.max(input.startIndex, adjustedPeriod[0]), 0, 0);
        double max = values[0];
        values = getRange(input.bars, input.endIndex, Math.max(input.startIndex, adjustedPeriod[0]), max, 0);
        double min = values[1];

        // An empty scan range leaves both at zero, and a flat line gives equal extremes; forcing 1
        // and 0 keeps the division by max - min below nonzero.
        if (max == min) {
            max = 1;
            min = 0;
        }

        maxValue = max;
        minValue = min;

        int y, x_cci1, y_cci1;
        int barX = bounds.left + 1;
        int barY = bounds.top;
        int barHeight = bounds.height();
        int staticX = input.barWidth / 2 - 1;
        int barWidth = input.barWidth;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        for (int i = input.startIndex; i < input.endIndex; i++) {
            // Skipping indexes below the period means i - 1 is at least period minus one, so each
            // segment starts from a computed value rather than a placeholder.
            if (i < periods[0]) {
                continue;
            }

            // The segment runs from the centre of bar i - 1 to the centre of bar i; y maps max to
            // the top edge and min to the bottom, e.g. max 200, min -100, height 150 and value 50
            // gives 75 pixels below the top.
            x_cci1 = barX + (i - 1 - input.startIndex) * barWidth + staticX;

            y_cci1 = (int) (barY + (max - points.elementAt(i - 1).value) * barHeight / (max - min));
            y = (int) (barY + (max - points.elementAt(i).value) * barHeight / (max - min));

            paint.setColor(lineColor4);
            canvas.drawLine(x_cci1, y_cci1, x_cci1 + barWidth, y, paint);
        }

        canvas.restore();

        // Labels are drawn after restore, so the clip no longer limits them.
        drawLabels(canvas, bounds, formatValue(max), formatValue((max + min) / 2), formatValue(min));
    }

    @Override
    public LegendItem[] buildLegend(int dataIndex) {
        LegendItem[] items = new LegendItem[1];

        // Vector.elementAt throws if dataIndex is outside points, which stays empty until a CCI
        // computation has run.
        ValuePoint point = points.elementAt(dataIndex);
        items[0] = new LegendItem();
        items[0].color = lineColor4;
        items[0].text = "" + formatValue(point.value);

        return items;

    }

    public void computeCci(KLineBar[] bars, int datalen, int[] periods) {
        if (datalen <= 0) {
            return;
        }

        double[] overbought = new double[datalen];
        double[] oversold = new double[datalen];
        double[] TP = new double[datalen];
        double[] MA = new double[datalen];
        double[] MD = new double[datalen];

        overbought[0] = 100;
        oversold[0] = -100;

        for (int i = 0; i < datalen; i++) {
            // Typical price is the mean of high, low and close.
            TP[i] = (bars[i].high + bars[i].low + bars[i].close) / (double) 3;
        }

        for (int i = 0; i < periods[0] - 1 && i < datalen; i++) {
            MA[i] = 0;
        }

        // MA is the simple average of the last period typical prices ending at i; earlier indexes
        // keep zero because the window would reach before the first bar.
        for (int i = periods[0] - 1; i < datalen; i++) {
            double tempTP = 0;
            for (int j = 0; j < periods[0] && j < datalen; j++) {
                tempTP += TP[i - j];
            }

            MA[i] = tempTP / periods[0];
        }

        for (int i = 0; i < periods[0] - 1 && i < datalen; i++) {
            MD[i] = 0;
        }

        // MD is the mean absolute deviation of those same typical prices from MA[i].
        for (int i = periods[0] - 1; i < datalen; i++) {
            double tempMD = 0;
            for (int j = 0; j < periods[0]; j++) {
                tempMD += Math.abs(MA[i] - TP[i - j]);
            }

            MD[i] = tempMD / periods[0];
        }

        points.clear();
        ValuePoint v;

        // Placeholders keep points aligned with bar indexes.
        for (int i = 0; i < periods[0] - 1 && i < datalen; i++) {
            v = new ValuePoint();
            v.value = 0;
            points.addElement(v);

        }

        for (int i = periods[0] - 1; i < datalen; i++) {
            v = new ValuePoint();

            // A zero MD means every typical price in the window equals the average; the previous
            // value is repeated, or 200/3 is used at the first computed index, where no earlier
            // computed value exists.
            if (MD[i] != 0) {
                // CCI = (TP - MA) / (0.015 * MD)
                v.value = (TP[i] - MA[i]) / MD[i] / 0.015;
            } else {
                if (i > periods[0] - 1) {
                    v.value = points.lastElement().value;
                } else {
                    v.value = 200 / 3.0;
                }
            }

            // keep two decimals
            v.value = (double) Math.round(v.value * 100) / 100;

            // Values are stored rounded, e.g. 123.456 becomes 12346 / 100 = 123.46.
            points.addElement(v);
        }
    }

    @Override
    public String getName() {
        return "";
    }

    /**
     * Returns {max, min} of points over [start, endIndex). The max and min parameters are reset to
     * sentinels before the scan, so passed values do not affect the result. If start is not below
     * endIndex the result stays {0, 0}, and a negative endIndex gives null.
     */
    public double[] getRange(KLineBar[] bar, int endIndex, int start, double max, double min) {
        if (endIndex < 0) {
            return null;
        }

        double[] values = new double[2];
        double value;
        max = -9999999;
        min = 9999999;
        if (start < endIndex) {
            for (int i = start; i < endIndex; i++) {
                value = points.elementAt(i).value;

                max = greater(value, max);
                min = lesser(value, min);
            }

            values[0] = max;
            values[1] = min;
        }
        return values;
    }

    /**
     * Ties return value2.
     */
    public double greater(double value1, double value2) {
        if (value1 > value2) {
            return value1;
        }
        return value2;
    }

    public double lesser(double value1, double value2) {
        if (value1 < value2) {
            return value1;
        }
        return value2;
    }
}
