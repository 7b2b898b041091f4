/*
 * Draws the DDZ panel of a stock chart. draw2 turns each bar's lineValue and barValue into two
 * series and scales the line series to its visible max and min. It then paints the line with
 * filled bands above or below it, colored by the sign of the bar series. The visible window comes
 * from the input's start and end indices, trimmed at the end when KLineConfigData asks to hide
 * recent points. values is shared state: draw2 fills it, buildLegend reads it by bar index, and
 * drawPlaceholder sets it to null so the legend goes blank when the indicator does not apply.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.android.util.AppContextHolder;

/**
 * DDZ指标
 */
public class DdzIndicator extends ChartIndicator {

    public DdzIndicator(Rect sub) {
        bounds = sub;
    }

    /**
     * Row 0 holds lineValue / 1000 and row 1 holds barValue / 1000 for each bar; it is rebuilt by
     * draw2 when there are bars and set to null by drawPlaceholder.
     */
    private double[][] values;

    @Override
    public void draw2(Canvas bmCanvas, IndicatorInput input) {

        bmCanvas.save();
        bmCanvas.clipRect(bounds);

        double mMax = 0, mMin = 0;
        // A null or empty bar array skips drawing and leaves the scale at 0..0, so all three axis
        // labels are formatted from zero.
        int len = input.bars == null ? 0 : input.bars.length;
        if (len > 0) {
            // 计算值
            values = computeValues(input.bars, input.scale);
            int endIndex = input.endIndex;
            // Hidden points are cut from the end of the range, so they take no part in the max/min
            // and no segment is drawn to them.
            if (KLineConfigData.checkMoneyIndexNeedHide(input.stockCode, input.selectedIndex, getName(), input.type)) {
                endIndex -= KLineConfigData.getMoneyIndexHideCount(input.type);
            }
            mMax = StockIndicatorMath.maxInRange(values[0], input.startIndex, endIndex);
            mMin = StockIndicatorMath.minInRange(values[0], input.startIndex, endIndex);
            drawBars(bmCanvas, input.startIndex, input.barWidth, endIndex, mMax, mMin);
        }
        // The range is stored in the inherited fields after drawing; it stays 0..0 when there were
        // no bars.
        maxValue = mMax;
        minValue = mMin;

        bmCanvas.restore();

        // labels
        drawLabels(bmCanvas, bounds, formatTwoDecimals(mMax), formatTwoDecimals((mMax + mMin) / 2D), formatTwoDecimals(mMin));
    }

    @Override
    public String formatValue(double v) {
        // Legend values use three decimals, while draw2 formats the axis labels with two.
        return formatDecimal(v, 3);
    }

    /**
     * Draws one segment for each neighbouring pair of points from startIndex up to endIndex - 1,
     * each spanning one barWidth between bar centres.
     */
    private void drawBars(Canvas canvas, int startIndex, int barWidth, int endIndex, double max, double min) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(1.5f);

        int boundHeight = bounds.height();
        // Offset of the bar centre: with barWidth 10 this is 4, so point i sits at bounds.left +
        // (i - startIndex) * 10 + 4 and the next point is 10 px to the right.
        int halfBarWidth = barWidth / 2 - 1;
        int startPaddingLeft = bounds.left;
        int startPaddingTop = bounds.top;
        // A flat range is widened around its value so the line sits at the vertical middle.
        if (max == min) {
            max += 1;
            min -= 1;
        }

        for (int i = startIndex; i < endIndex - 1; i++) {
            double[] top1 = new double[2];
            double[] top2 = new double[2];
            double[] bottom1 = new double[2];
            double[] bottom2 = new double[2];

            bottom1[0] = top1[0] = startPaddingLeft + (i - startIndex) * barWidth + halfBarWidth;
            bottom2[0] = top2[0] = top1[0] + barWidth;
            // Maps the line value linearly so that max lands on bounds.top and min on bounds.top +
            // height; with max 10, min 0 and height 100, a value of 5 gives top + 50.
            top1[1] = startPaddingTop - boundHeight * (values[0][i] - max) / (max - min);
            top2[1] = startPaddingTop - (values[0][i + 1] - max) * (double) boundHeight / (max - min);
            // Band thickness in pixels is the bar value times height / 8192, so 4096 on a 100 px
            // panel gives 50 px; it is subtracted from the line's y, so positive values extend
            // upward.
            bottom1[1] = (values[1][i] * boundHeight / 8192D);
            bottom2[1] = (values[1][i + 1] * boundHeight / 8192D);

            Path ddz = new Path();
            Path upRect = new Path();
            Path downRect = new Path();

            // 两个都是正
            if (Double.compare(bottom1[1], 0) == 1 && Double.compare(bottom2[1], 0) == 1) {
                ddz.moveTo((float) top1[0], (float) top1[1]);
                ddz.lineTo((float) top2[0], (float) top2[1]);
                paint.setStyle(Style.STROKE);
                paint.setColor(neutralColor);
                canvas.drawPath(ddz, paint);

                upRect.moveTo((float) top1[0], (float) top1[1]);
                upRect.lineTo((float) top1[0], (float) (top1[1] - bottom1[1]));
                upRect.lineTo((float) top2[0], (float) (top2[1] - bottom2[1]));
                upRect.lineTo((float) top2[0], (float) top2[1]);
                upRect.close();
                paint.setStyle(Style.FILL);
                paint.setColor(upColor);
                canvas.drawPath(upRect, paint);
            }
            // 两个都是负
            else if (Double.compare(bottom1[1], 0) == -1 && Double.compare(bottom2[1], 0) == -1) {
                ddz.moveTo((float) top1[0], (float) top1[1]);
                ddz.lineTo((float) top2[0], (float) top2[1]);
                paint.setStyle(Style.STROKE);
                paint.setColor(neutralColor);
                canvas.drawPath(ddz, paint);

                upRect.moveTo((float) top1[0], (float) top1[1]);
                upRect.lineTo((float) top1[0], (float) (top1[1] - bottom1[1]));
                upRect.lineTo((float) top2[0], (float) (top2[1] - bottom2[1]));
                upRect.lineTo((float) top2[0], (float) top2[1]);
                upRect.close();
                paint.setStyle(Style.FILL);
                paint.setColor(downColor);
                canvas.drawPath(upRect, paint);
            } else {// 一正一负
                ddz.moveTo((float) top1[0], (float) top1[1]);
                ddz.lineTo((float) top2[0], (float) top2[1]);
                ddz.close();
                paint.setStyle(Style.STROKE);
                paint.setColor(neutralColor);
                canvas.drawPath(ddz, paint);

                upRect.moveTo((float) top1[0], (float) top1[1]);
                upRect.lineTo((float) top1[0], (float) (top1[1] - bottom1[1]));// 顶部
                upRect.lineTo((float) (top1[0] + top2[0]) / 2, (float) (top1[1] - bottom1[1] + top2[1]) / 2);// 顶部
                upRect.lineTo((float) (top1[0] + top2[0]) / 2, (float) (top1[1] + top2[1] - bottom2[1]) / 2);// 顶部
                upRect.close();
                paint.setStyle(Style.FILL);
                paint.setColor(Double.compare(bottom1[1], 0) == -1 ? downColor : upColor);
                canvas.drawPath(upRect, paint);

                downRect.moveTo((float) top2[0], (float) top2[1]);
                downRect.lineTo((float) top2[0], (float) (top2[1] - bottom2[1]));// 顶部
                downRect.lineTo((float) (top1[0] + top2[0]) / 2, (float) (top1[1] + top2[1] - bottom2[1]) / 2);// 顶部
                downRect.lineTo((float) (top1[0] + top2[0]) / 2, (float) (top1[1] - bottom1[1] + top2[1]) / 2);// 顶部
                downRect.close();
                paint.setStyle(Style.FILL);
                paint.setColor(Double.compare(bottom2[1], 0) == -1 ? downColor : upColor);
                canvas.drawPath(downRect, paint);
            }
        }
    }

    /**
     * @see com.elveza.android.stockdetail.indicator.ChartIndicator#buildLegend(int)
     */
    @Override
    public LegendItem[] buildLegend(int i) {
        // Returns a single entry in neutralColor: empty text while values is null (before any draw
        // or after drawPlaceholder), a dash for i == -1, otherwise the line value at bar i.
        LegendItem[] items = new LegendItem[1];
        items[0] = new LegendItem();
        items[0].color = neutralColor;
        if (values == null) {
            items[0].text = "";
        } else {
            items[0].text = "" + (i == -1 ? DataFormatter.SYMBOL_DASH : formatValue(values[0][i]));
        }
        return items;
    }

    /**
     * Divides both raw fields by 1000 into a fresh 2 x n array whose column indices match the bar
     * indices.
     */
    private static double[][] computeValues(KLineBar[] bars, int scale) {
        int valueLen = bars.length;
        double[][] values = new double[2][valueLen];
        for (int i = 0; i < valueLen; i++) {
            values[0][i] = bars[i].lineValue / 1000D;
            values[1][i] = bars[i].barValue / 1000D;
        }
        return values;
    }

    /**
     * Writes a centred hint instead of the chart: klt 0 gives "DDZ indicator does not apply to
     * this security", any other value "DDZ indicator only applies to daily K-lines". Clearing
     * values makes buildLegend return empty text.
     */
    public void drawPlaceholder(Canvas bmCanvas, byte klt) {
        values = null;
        String place;
        if (klt == 0) {
            place = "DDZ指标" + "不适用于该证券";
        } else {
            place = "DDZ指标" + "仅适用于日K线";
        }

        Paint paint = new Paint();
        paint.setColor(hintColor);
        paint.setAntiAlias(true);
        paint.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.hint_textsize));
        paint.setTextAlign(Align.LEFT);
        FontMetrics fontMetrics = paint.getFontMetrics();
        // Line height is ascent to descent rounded up; the horizontal start comes from the
        // measured text width so the text is centred.
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        float length = paint.measureText(place);

        float startx = (bounds.right - length + bounds.left) / 2;
        // For top 0, bottom 100, text height 20 and descent 5 this gives 60, and the baseline is
        // drawn at 60 - 5 + 1 = 56.
        float starty = (bounds.bottom + textHeight + bounds.top) / 2;
        bmCanvas.drawText(place, startx, starty - paint.descent() + 1, paint);
    }

    /**
     * @see com.elveza.android.stockdetail.indicator.ChartIndicator#getName()
     */
    @Override
    public String getName() {
        // draw2 passes this name to KLineConfigData.checkMoneyIndexNeedHide when deciding whether
        // to hide trailing points.
        return "DDZ";
    }
}
