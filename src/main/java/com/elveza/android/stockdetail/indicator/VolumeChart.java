/*
 * Draws a volume histogram with two volume moving-average lines and a label showing the visible
 * peak. draw2 stores the bars, finds the highest visible volume and computes the averages over
 * every bar into maValues. It then draws bars and lines on a shared scale derived from that peak
 * through scaleY. buildLegend reads the bars and maValues saved by the last draw2, so it shows
 * blank values until a draw has run, while drawHint separately writes a centred message in place
 * of a chart.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;


public class VolumeChart extends ChartIndicator {
    /**
     * Default moving-average lengths, used unless input.periods has exactly two entries.
     */
    public final int[] maPeriods = {5, 10};

    /**
     * Replaced by ma1Color and ma2Color in the constructor; the array length sets how many lines
     * drawMaLines draws.
     */
    private int[] maColors = {-256, -65283};

    private long volumeMax;

    /**
     * Indexed [bar][period index]; null until draw2 computes it.
     */
    private long[][] maValues;

    private KLineBar[] bars;

    public VolumeChart(Rect rect) {
        bounds = rect;

        maColors[0] = ma1Color;
        maColors[1] = ma2Color;
    }

    @Override
    public void draw2(Canvas canvas, final IndicatorInput input) {
        canvas.save();
        canvas.clipRect(bounds);
        maValues = null;

        bars = input.bars;
        // The peak covers only the visible range, so bars and lines rescale as the view moves.
        volumeMax = findMaxVolume(input.bars, input.startIndex, input.endIndex);
        maxValue = volumeMax;
        minValue = 0;

        int[] periods;
        if (input.periods != null && input.periods.length == 2) {
            periods = input.periods;
        } else {
            periods = maPeriods;
        }

        maValues = computeMa(input.bars, periods);
        drawVolumeBars(canvas, input.bars, input.startIndex, input.endIndex, input.barWidth);
        drawMaLines(canvas, input.bars, input.startIndex, input.endIndex, input.barWidth, periods);

        canvas.restore();


        Logger2.log(VolumeChart.class.getSimpleName(), "rect.top:" + bounds.top);
        // Drawn after restore, outside the clip, showing the peak through formatValue.
        drawLabel(canvas, bounds, formatValue((double) volumeMax));
    }

    /**
     * Divides by 100 and passes the quotient and 3 to formatDecimal, e.g. 250000 is formatted as
     * 2500.
     */
    @Override
    public String formatValue(double value) {
        return formatDecimal(value / 100, 3);
    }

    protected void drawLabel(Canvas canvas, Rect bounds, String label) {
        Paint paint = new Paint();

        paint.setColor(lineColor);
        paint.setAntiAlias(true);
        paint.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.indication_textsize));
        paint.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so descent - ascent is the full line height; placing the baseline
        // one line below the top edge keeps the text inside the chart.
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        canvas.drawText(label, bounds.left + 1, bounds.top + 1 + textHeight, paint);
    }

    private void drawVolumeBars(Canvas canvas, final KLineBar[] bars, int startIndex, int endIndex, int barWidth) {
        int barX = bounds.left;
        int barY = bounds.top;
        int barHeight = bounds.height();

        Paint paint = new Paint();

        for (int i = startIndex; i < endIndex; i++) {
            int x = barX + (i - startIndex) * barWidth;
            int y;

            boolean up;
            // The first bar has no previous close, so it compares its own open and close; later
            // bars compare close with the previous close, and an unchanged close counts as up.
            if (i == 0) {
                up = bars[i].open <= bars[i].close;
            } else {
                up = bars[i].close >= bars[i - 1].close;
            }

            long volume = bars[i].volume;

            y = scaleY(volume, volumeMax);

            paint.setColor(up ? upColor : downColor);

            // Up bars are outlined and down bars filled, each one pixel narrower than its slot;
            // the stroke width is reset to 0 because the same Paint serves the next bar.
            if (up) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2.5f);
                canvas.drawRect(x, y + barY, x + barWidth - 1, barY + barHeight - 1, paint);
                paint.setStrokeWidth(0f);

            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y + barY, x + barWidth - 1, barY + barHeight - 1, paint);
            }

        }
    }

    /**
     * Keeps a running window sum per period: each bar's volume is added and the one p bars back
     * removed. For p = 5 and volumes 10, 20, 30, 40, 50, 60 the sums at bars 4 and 5 are 150 and
     * 200, giving 30 and 40. Bars before p - 1 keep 0, and where a value is written the divisor
     * min(i + 1, p) always equals p.
     */
    private long[][] computeMa(final KLineBar[] bars, int[] maParameter) {
        int length = bars.length;
        int indexCount = maParameter.length;
        long[][] maValues = new long[length][maParameter.length];

        for (int periodIndx = 0; periodIndx < indexCount; periodIndx++) {
            long ma = 0;
            for (int i = 0; i < length; i++) {
                if (i >= maParameter[periodIndx]) {
                    ma -= bars[i - maParameter[periodIndx]].volume;
                }

                ma += bars[i].volume;
                if (i >= maParameter[periodIndx] - 1) {
                    maValues[i][periodIndx] = ma / Math.min(i + 1, maParameter[periodIndx]);
                }
            }
        }
        return maValues;
    }

    private void drawMaLines(Canvas canvas, final KLineBar[] bars, int startIndex, int endIndex, int barWidth, int[] maParameter) {
        if (bars == null || maValues == null) {
            return;
        }

        int barX = bounds.left;
        int barY = bounds.top;

        int staticX = barWidth / 2 - 1;
        long[][] mas = maValues;
        long max = volumeMax;
        int length = maColors.length;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        for (int i = 0; i < length; i++) {
            // A line is skipped when there are fewer bars than its period, since none of its
            // averages were computed.
            if (bars.length >= maParameter[i]) {
                paint.setColor(maColors[i]);

                // Starting at the later of startIndex and p - 1 avoids plotting the zero warm-up
                // entries; the clamp keeps the index inside maValues.
                int realIndex = Math.max(startIndex,
                        maParameter[i] - 1);

                if (realIndex >= mas.length) {
                    realIndex = mas.length - 1;
                }

                int x = barX + (realIndex - startIndex) * barWidth + staticX;
                int y = barY + scaleY(mas[realIndex][i], max);

                Path path = new Path();
                path.moveTo(x, y);
                for (int j = realIndex; j < endIndex; j++) {
                    x = barX + (j - startIndex) * barWidth + staticX;
                    y = barY + scaleY(mas[j][i], max);
                    path.lineTo(x, y);
                }
                canvas.drawPath(path, paint);
            }
        }
    }

    private long findMaxVolume(final KLineBar[] bars, int startIndex,
                               int endIndex) {
        if (bars == null) {
            // Integer.MIN_VALUE signals no bars; with bars, an empty range or a negative result is
            // clamped to 0 below.
            return Integer.MIN_VALUE;
        }

        long max = Integer.MIN_VALUE;
        for (int i = startIndex; i < endIndex; i++) {
            if (bars[i].volume > max) {
                max = bars[i].volume;
            }
        }

        if (max < 0) {
            max = 0;
        }

        return max;
    }

    /**
     * Returns the pixel offset from the top: about height - value * height / max, plus one because
     * max is subtracted before the integer division. E.g. height 100 and max 1000: value 1000
     * gives 1, 500 gives 51, 0 gives 101.
     */
    private int scaleY(long value, long max) {
        long height = bounds.height();
        return (int) (height - (value * height - max) / max);
    }


    @Override
    public String getName() {
        return "";
    }

    @Override
    public LegendItem[] buildLegend(int dataIndex) {
        // Four entries: the bar's volume, the two averages in their line colours, and a blank
        // entry in lineColor at index 3.
        LegendItem[] items = new LegendItem[4];

        items[3] = new LegendItem();
        items[3].color = lineColor;
        items[3].text = "";

        items[0] = new LegendItem();
        items[0].color = neutralColor;
        items[0].text = "";
        // dataIndex must lie inside the bars and maValues saved by the last draw.
        if (bars != null && bars[dataIndex] != null) {
            items[0].text += formatValue((double) bars[dataIndex].volume);
        }

        items[1] = new LegendItem();
        items[1].color = maColors[0];

        if (maValues != null) {
            items[1].text = "" + formatValue((double) maValues[dataIndex][0]);
        } else {
            items[1].text = "";
        }

        items[2] = new LegendItem();
        items[2].color = maColors[1];

        if (maValues != null) {
            items[2].text = "" + formatValue((double) maValues[dataIndex][1]);
        } else {
            items[2].text = "";
        }

        return items;
    }

    public void drawHint(Canvas canvas, byte code) {
        String hint = "";

        // Code 0 selects the first message and any other value the second.
        if (code == 0) {
            hint += "不适用于该证券";
        } else {
            hint += "仅适用于日K线";
        }

        Paint paint = new Paint();

        paint.setColor(hintColor);
        paint.setAntiAlias(true);
        paint.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.hint_textsize));
        paint.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);

        float textWidth = paint.measureText(hint);
        // Horizontally centred within bounds; the baseline sits half the text height below the
        // vertical centre, raised by the descent so the glyphs themselves are centred.
        canvas.drawText(hint, (bounds.right - textWidth + bounds.left) / 2, ((bounds.bottom + textHeight + bounds.top) / 2 - paint.descent() + 1), paint);

    }
}
