/*
 * Draws a price-to-sales line across the visible bars plus a dashed line at the mean of that span,
 * using each bar's stored ratio divided by 10000. draw2 fills the cached values and the mean, and
 * buildLegend reports them for a chosen bar. drawHint sets the cached values to null, so the
 * current-value legend text becomes empty. Before the first draw2, the legend shows no current
 * value and a mean of 0.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.android.util.AppContextHolder;

/**
 * 市销率指标 P/S Ratio
 */
public class PsRatioIndicator extends ChartIndicator {
    /**
     * Holds a value for every bar, so legend lookups work for any bar index, not only visible
     * ones.
     */
    private double[] values;
    /**
     * Mean of the visible span from the last draw2; it is reset to 0 when that span is empty.
     */
    private double averageRatio = 0;

    public PsRatioIndicator(Rect rect) {
        bounds = rect;
    }

    @Override
    public void draw2(Canvas canvas, IndicatorInput input) {
        values = extractValues(input.bars, input.scale);
        if (values == null) return;

        double maxRatio = StockIndicatorMath.maxInRange(values, input.startIndex, input.endIndex);
        double minRatio = StockIndicatorMath.minInRange(values, input.startIndex, input.endIndex);
        maxValue = maxRatio;
        minValue = minRatio;

        int left = bounds.left;
        int top = bounds.top;
        int regionH = bounds.height();
        // Centres points within bars; for example, a barWidth of 8 gives a pad of 3.
        int pad = input.barWidth / 2 - 1;
        double barW = input.barWidth;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        double sum = 0;
        for (int i = input.startIndex; i < input.endIndex; i++) {
            sum += values[i];
            // Each step draws from bar i to bar i+1, so the final visible bar gets no segment of
            // its own, though it still counts toward the mean.
            if (i < input.endIndex - 1) {
                double startX = (i - input.startIndex) * barW + left + pad;
                double endX = startX + barW;
                // Falls back to a divisor of 1 when all visible values are equal, which places
                // every point on the top edge.
                double span = maxRatio - minRatio == 0 ? 1 : maxRatio - minRatio;
                double startY = top - (values[i] - maxRatio) * regionH / span;
                // Puts the highest value at top and the lowest at top plus regionH. For example,
                // max 4, min 2, regionH 60 and a value of 3 land at top + 30.
                double endY = top - (values[i + 1] - maxRatio) * regionH / span;

                paint.setColor(neutralColor);
                canvas.drawLine((int) startX, (int) startY, (int) endX, (int) endY, paint);
            }
        }

        if (input.endIndex > input.startIndex) {
            averageRatio = sum / (input.endIndex - input.startIndex);
            drawDashedLine(canvas, left, bounds.right, top + toY(regionH, averageRatio, maxRatio, minRatio));
        } else {
            averageRatio = 0;
        }

        String maxLabel = formatValue(maxRatio);
        String midLabel = formatValue((maxRatio + minRatio) / 2.0);
        String minLabel = formatValue(minRatio);
        drawLabels(canvas, bounds, maxLabel, midLabel, minLabel);
    }

    @Override
    public LegendItem[] buildLegend(int idx) {
        LegendItem l0 = new LegendItem();
        l0.color = neutralColor;
        // idx has to fall inside the bar array used by the last draw2.
        l0.text = values == null ? "" : "当前值(TTM):" + formatValue(values[idx]);

        LegendItem l1 = new LegendItem();
        l1.color = lineColor;
        l1.text = " 平均值:" + formatValue(averageRatio);

        return new LegendItem[]{l0, l1};
    }

    private static double[] extractValues(KLineBar[] bars, int scale) {
        double[] ma = new double[bars.length];
        for (int i = 0; i < ma.length; i++) {
            ma[i] = (double) bars[i].psRatio / 10000;
        }
        return ma;
    }

    /**
     * 指标不适用时，在区域中央绘制提示信息
     */
    public void drawHint(Canvas canvas, byte type) {
        if (values != null) {
            values = null;
        }
        String hint;

        if (type == 0) {
            hint = "市销率指标" + "不适用于该证券";
        } else {
            hint = "市销率指标" + "仅适用于日K线以上展示";
        }
        Paint textPaint = new Paint();
        textPaint.setColor(hintColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.hint_textsize));
        textPaint.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        float width = textPaint.measureText(hint);
        // Centres the hint horizontally and vertically. The baseline is the vertical centre plus
        // half the font height, less the descent, plus one pixel.
        canvas.drawText(hint, (bounds.right - width + bounds.left) / 2, (bounds.bottom + fontHeight + bounds.top) / 2 - textPaint.descent() + 1, textPaint);
    }

    @Override
    public String getName() {
        return "市销率";
    }
}
