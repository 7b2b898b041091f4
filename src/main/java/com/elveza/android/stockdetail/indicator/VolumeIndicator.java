/*
 * Draws volume bars with two moving-average lines, plus a top-left label showing the visible
 * maximum. draw2 stores the bars, virtual volume and unit flag in fields and finds the visible
 * maximum, raised to the virtual volume if that is larger. It then computes both averages over the
 * whole bar array and draws the bars first and the average lines over them. Both use the vertical
 * scale in volumeToY. buildLegend and formatValue read the fields left by the last draw2, so
 * legend text follows the most recent draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;

/**
 * 成交量指标（带MA均线）
 */
public class VolumeIndicator extends ChartIndicator {

    // === 计算数据 ===
    private long maxVolume = 0L;
    /**
     * Taken from input.amount. When positive, the last visible slot gets a dashed outline at this
     * height, the value can raise maxVolume, and the last bar's legend gains an extra entry.
     */
    private long virtualVolume = 0L;
    private boolean volumeUnit;       // 成交量后是否带"手"
    /**
     * Built over every bar, not only the visible range; entries before index period - 1 of a line
     * stay 0.
     */
    private long[][] maValues; // [index][maLineIndex]

    // === 指标数据 ===
    private KLineBar[] bars;        // 当前K线数据

    // === 配置 ===
    public final int[] maPeriods = { 5, 10 }; // 默认使用5日和10日两条均线

    /** 两条均线各自颜色 */
    private int[] maColors = { 0xFFFFFF00, 0xFFFF00FD };

    public VolumeIndicator(Rect myRect) {
        bounds = myRect;

        maColors[0] = ma1Color;
        maColors[1] = ma2Color;
    }


    /**
     * Scans [startIndex, endIndex) for the largest volume. At the last index, a positive equVolume
     * above the running maximum replaces it so the virtual bar fits the scale. Because the scan
     * starts from Integer.MIN_VALUE and negatives are clamped, an empty range (startIndex >=
     * endIndex) yields 0.
     */
    private long findMaxVolume(KLineBar[] ka, int startIndex, int endIndex, long equVolume) {
        long maxv = Integer.MIN_VALUE;

        if (null == ka) {
            return maxv;
        }

        for (int i = startIndex; i < endIndex; i++) {
            if (ka[i].volume > maxv) {
                maxv = ka[i].volume;
            }
            if (i == endIndex - 1 && equVolume > 0 && equVolume > maxv) {
                maxv = equVolume;
            }
        }

        if (maxv < 0) {
            maxv = 0;
        }

        return maxv;
    }

    /** 将成交量值映射为Y像素坐标 */
    private int volumeToY(long volume) {
        long denominator = maxVolume;
        // A floor of 2 keeps the division finite when every visible volume is 0 or 1, or the range
        // is empty.
        if (denominator < 2L) {
            denominator = 2L;
        }
        // Returns an offset from bounds.top: volume 0 maps to height - 1 and maxVolume maps to 0.
        // For example, height 101, max 1000 and volume 500 give 100 - 0.5 * 100 = 50.
        return (int) (((double)bounds.height() - 1) - ((double) volume / (double) denominator) * ((double)bounds.height() - 1));
    }

    @Override
    public void draw2(Canvas canvas, IndicatorInput input) {
        canvas.save();
        canvas.clipRect(bounds);

        volumeUnit = input.volumeUnit;
        // Cleared first; drawMaLines returns early while it is null.
        maValues = null;

        int startIndex = input.startIndex;
        int endIndex = input.endIndex;
        bars = input.bars;
        virtualVolume = input.amount;

        // Must be set before any drawing, because volumeToY scales every bar and average point by
        // maxVolume.
        maxVolume = findMaxVolume(input.bars, startIndex, endIndex, virtualVolume);
        maxValue = maxVolume;
        minValue = 0;

        int[] periods = (input.periods != null && input.periods.length == 2)
                ? input.periods
                : maPeriods;
        // The chosen periods array always has two entries, matching the two colours that
        // drawMaLines loops over.
        maValues = computeMovingAverages(input.bars, periods);

        // Bars are drawn before the average lines so the lines stay visible on top of them.
        drawVolumeBars(canvas, input.bars, startIndex, endIndex, input.barWidth, virtualVolume);
        drawMaLines(canvas, input.bars, startIndex, endIndex, input.barWidth, periods);

        canvas.restore();

        Logger.log(VolumeIndicator.class.getSimpleName(), "rect.top:" + bounds.top);
        String maxLabel = formatValue((double)maxVolume);
        // Drawn after restore, so the label is not cut by the clip.
        drawLabel(canvas, bounds, maxLabel);
    }

    /** 按成交量单位格式化数值 */
    @Override
    public String formatValue(double value) {
        // Truncates to long before formatting, and uses the volumeUnit flag stored by the last
        // draw2.
        return DataFormatter.formatVolume2Hand((long)value, volumeUnit, DataFormatter.FormatType.FORMAT_VOLUMWITHFUHAO2);
    }

    /** 在左上角绘制 maxVolume 标签 */
    protected void drawLabel(Canvas canvas, Rect rect, String mv) {
        Paint p = new Paint();
        p.setColor(lineColor);
        p.setAntiAlias(true);
        p.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.indication_textsize));
        p.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // The baseline sits one font height plus one pixel below rect.top, which keeps the whole
        // text inside the top edge.
        int fontHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        int fontYPosition = fontHeight + 1;
        canvas.drawText(mv, rect.left + 1, fontYPosition + rect.top, p);
    }

    /** 绘制成交量柱状图（阳线空心、阴线实心）+ 虚拟成交量 */
    private void drawVolumeBars(Canvas canvas, KLineBar[] ka, int startIndex, int endIndex,
                                int dataPointInterval, long equVolume) {
        int buttomX = bounds.left;
        int buttomY = bounds.top;
        int maxHeight = bounds.height();

        Paint p = new Paint();
        for (int i = startIndex; i < endIndex; i++) {
            boolean isUpRod;
            // The first bar has no previous close, so it uses its own open and close. Every other
            // bar compares its close with the previous close, and an equal close counts as up.
            if (i == 0) {
                isUpRod = (ka[i].open <= ka[i].close);
            } else {
                isUpRod = (ka[i].close >= ka[i - 1].close);
            }

            int volumeY = volumeToY(ka[i].volume);

            // 最后一个位置用虚线框绘制虚拟成交量
            if (i == endIndex - 1) {
                // The dashed outline appears only when a positive virtual volume differs from the
                // last bar's real volume. It is drawn before the real bar, so the bar paints over
                // the part they share.
                if (equVolume > 0 && this.virtualVolume != ka[i].volume) {
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(2.5f);
                    p.setColor(ma1Color);

                    int buttomH = buttomY + maxHeight - 1;
                    int buttomW = buttomX + (i - startIndex) * dataPointInterval + dataPointInterval - 1;
                    float[] f = new float[] { 10f, 2f };
                    p.setPathEffect(new DashPathEffect(f, 0f));
                    // volumeToY returns an offset, so bounds.top is added here, as it is for every
                    // other rectangle.
                    int equY = buttomY + volumeToY(equVolume);
                    canvas.drawRect(buttomX + (i - startIndex) * dataPointInterval, equY,
                            buttomW, buttomH, p);
                    // Resetting the width and clearing the dash keeps later rectangles drawn with
                    // this shared Paint solid.
                    p.setStrokeWidth(0f);
                    p.setPathEffect(null);
                }
            }

            // Set after the dashed box, so the virtual volume's colour never carries over to the
            // real bar.
            p.setColor(isUpRod ? upColor : downColor);

            if (isUpRod) {
                // 阳线空心矩形
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(2.5f);
                int vy = buttomY + volumeY;
                int buttomH = buttomY + maxHeight - 1;
                // Each slot spans dataPointInterval pixels from its left edge, minus one pixel as
                // a gap. The bar runs from the volume height down to the bottom row.
                int buttomW = buttomX + (i - startIndex) * dataPointInterval + dataPointInterval - 1;
                canvas.drawRect(buttomX + (i - startIndex) * dataPointInterval, vy,
                        buttomW, buttomH, p);
                p.setStrokeWidth(0f);
            } else {
                // 阴线实心矩形
                p.setStyle(Paint.Style.FILL);
                int vy = buttomY + volumeY;
                canvas.drawRect(buttomX + (i - startIndex) * dataPointInterval, vy,
                        buttomX + (i - startIndex) * dataPointInterval + dataPointInterval - 1,
                        buttomY + maxHeight - 1, p);
            }
        }
    }

    /** 计算多条均线 */
    private long[][] computeMovingAverages(KLineBar[] ka, int[] times) {
        long sv;
        int nCount = ka.length;
        int maCount = times.length;
        long[][] maValuesResult = new long[nCount][times.length];

        for (int k = 0; k < maCount; k++) {
            sv = 0;
            for (int i = 0; i < nCount; i++) {
                // Rolling window sum: once i reaches the period, the bar leaving the window is
                // subtracted before the new one is added.
                if (i >= times[k]) {
                    sv -= ka[i - times[k]].volume;
                }
                sv += ka[i].volume;
                if (i >= times[k] - 1) {
                    // Here i >= period - 1, so the divisor is always the full period, and long
                    // division truncates. With period 5 and volumes 10, 20, 30, 40, 50, index 4
                    // gets 150 / 5 = 30. Adding 60 then gives (150 - 10 + 60) / 5 = 40 at index 5.
                    maValuesResult[i][k] = (sv / Math.min(i + 1, times[k]));
                }
            }
        }
        return maValuesResult;
    }

    /** 画多条均线 */
    private void drawMaLines(Canvas canvas, KLineBar[] ka, int startIndex, int endIndex,
                             int dataPointInterval, int[] times) {
        if (null == ka || null == maValues) {
            return;
        }

        int res;
        int buttomX = bounds.left;
        int buttomY = bounds.top;
        int xStride = dataPointInterval / 2 - 1;

        long[][] mavs = maValues;

        // 使用已加载的 maColors
        int[] colours = maColors;
        int len = colours.length;

        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setStrokeWidth(1.5f);

        for (int i = 0; i < len; i++) {
            // With fewer bars than the period no average exists, so this line is skipped.
            if (ka.length < times[i]) {
                continue;
            }
            p.setColor(colours[i]);
            // Starts at the first visible index that has a full window, clamped to the last stored
            // entry.
            int k = Math.max(startIndex, times[i] - 1);
            if (k >= mavs.length) {
                k = mavs.length - 1;
            }

            Path path = new Path();
            // moveTo sets the first point. The loop then starts from the same k, so its first
            // lineTo repeats that point before the line extends to endIndex - 1.
            int x = xStride + (k - startIndex) * dataPointInterval;
            res = volumeToY(mavs[k][i]);
            path.moveTo(buttomX + x, buttomY + res);
            for (; k < endIndex; k++) {
                x = xStride + (k - startIndex) * dataPointInterval;
                res = volumeToY(mavs[k][i]);
                path.lineTo(buttomX + x, buttomY + res);
            }
            canvas.drawPath(path, p);
        }
    }

    /** 生成各位置的提示文本列表 */
    @Override
    public LegendItem[] buildLegend(int dataIndex) {
        // 最后一个位置存在虚拟成交量时，多返回一个"虚拟成交量"项
        boolean isLegendSegmented = (bars != null && dataIndex == bars.length - 1 && virtualVolume > 0);

        LegendItem[] array;
        // The last bar with a positive virtual volume gets five items, the fourth showing that
        // volume; every other index gets four. In both cases the final item has empty text in
        // lineColor.
        if (isLegendSegmented) {
            int len = 5;
            array = new LegendItem[len];
            array[len - 1] = new LegendItem();
            array[len - 1].color = lineColor;
            array[len - 1].text = "";
            array[len - 2] = new LegendItem();
            array[len - 2].color = legendColor;
            array[len - 2].text = "虚拟成交量:" + formatValue(virtualVolume);
        } else {
            int len = 4;
            array = new LegendItem[len];
            array[len - 1] = new LegendItem();
            array[len - 1].color = lineColor;
            array[len - 1].text = "";
        }

        // 成交量文本
        array[0] = new LegendItem();
        array[0].color = neutralColor;

        String s0 = "";
        if (this.bars != null) {
            // dataIndex indexes the full bar array and must lie within it.
            s0 += formatValue(this.bars[dataIndex].volume);
        }
        array[0].text = s0;
        // MA1 文本
        array[1] = new LegendItem();
        array[1].color = maColors[0];
        // Before a line's period is reached its stored average is 0, so a formatted zero is shown
        // rather than blank text.
        String s1 = "MA1:" + formatValue(maValues[dataIndex][0]);
        array[1].text = s1;

        // MA2 文本
        array[2] = new LegendItem();
        array[2].color = maColors[1];
        String s2 = "MA2:" + formatValue(maValues[dataIndex][1]);
        array[2].text = s2;

        return array;
    }

    @Override
    public String getName() {
        return "成交量";
    }
}
