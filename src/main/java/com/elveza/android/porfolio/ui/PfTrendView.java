/*
 * Line chart of two rate series, total and index, drawn from a PfTrendInfo array against
 * horizontal percent grid lines labelled on the right. onMeasure records the size. onDraw then
 * runs computeValueRange, drawGridLines and drawTrendLines in that order, because the range feeds
 * valueToY and drawGridLines sets plotWidth, which the trend lines need. One Paint is reset and
 * reused across all steps. Entry 0 is drawn at the right edge and the last entry at the left.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.portfolio.bean.PfTrendInfo;

import java.text.DecimalFormat;

import skin.lib.SkinManager;

public class PfTrendView extends View {

    /**
     * 四周边缘空余部分代表的像素值
     */
    private final int topPadding = ScreenUtils.dpToPx(10f);
    private final int horizontalPadding = ScreenUtils.dpToPx(5f);
    private Paint paint = new Paint();
    private int viewWidth;
    /**
     * Measured height minus topPadding above and below; the value range maps onto this span.
     */
    private int plotHeight;
    /**
     * Width left for the grid lines after the label column; drawGridLines sets it on every draw.
     */
    private float plotWidth;
    private final int strokeWidth = ScreenUtils.dpToPx(1f);
    private Path indexPath = new Path();
    private Path totalPath = new Path();
    /**
     * Combined extremes over both series. After computeValueRange, valueRange is never zero.
     */
    private float maxValue, minValue, valueRange;
    private float[] gridValues;
    private PfTrendInfo[] trendData;

    public PfTrendView(Context context) {
        super(context);
    }

    public PfTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PfTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void invalidateData(PfTrendInfo[] trendData) {
        this.trendData = trendData;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        plotHeight = getMeasuredHeight() - 2 * topPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At least two points are required; with one point lastIndex would be zero, and the x
        // mapping divides by it.
        if (trendData == null || trendData.length < 2) return;

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(getResources().getDimension(R.dimen.pf_dp12));
        computeValueRange();
        drawGridLines(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        drawTrendLines(canvas);
    }

    private void drawTrendLines(Canvas canvas) {
        int totalRateColor = SkinManager.getSkin().getColor(R.color.em_skin_color_20);
        int indexRateColor = SkinManager.getSkin().getColor(R.color.em_skin_color_24);
        totalPath.reset();
        indexPath.reset();

        // plotWidth已减去展示网格数值的宽度，再减去两边内边距得到绘图区宽度
        float horizontalPlotWidth = plotWidth - 2 * horizontalPadding;
        int lastIndex = trendData.length - 1;
        for (int i = lastIndex; i >= 0; --i) {
            PfTrendInfo tradeData = trendData[i];
            // 下标0的数据在最右边，线性映射法
            float dataX = horizontalPadding + (float) (trendData.length - i - 1) / lastIndex * horizontalPlotWidth;
            float totalRateY = valueToY(tradeData.getTotalRate());
            float indexRateY = valueToY(tradeData.getIndexRate());

            // Each path starts at the leftmost (last) point, and both end points get a 4 px dot in
            // their series color.
            if (i == lastIndex) {
                totalPath.moveTo(dataX, totalRateY);
                indexPath.moveTo(dataX, indexRateY);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(totalRateColor);
                canvas.drawCircle(dataX, totalRateY, 4, paint);
                paint.setColor(indexRateColor);
                canvas.drawCircle(dataX, indexRateY, 4, paint);
            } else if (i == 0) {
                totalPath.lineTo(dataX, totalRateY);
                indexPath.lineTo(dataX, indexRateY);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(totalRateColor);
                canvas.drawCircle(dataX, totalRateY, 4, paint);
                paint.setColor(indexRateColor);
                canvas.drawCircle(dataX, indexRateY, 4, paint);
            } else {
                totalPath.lineTo(dataX, totalRateY);
                indexPath.lineTo(dataX, indexRateY);
            }
        }

        // The index line is drawn first so the total line lies on top of it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(indexRateColor);
        canvas.drawPath(indexPath, paint);
        paint.setColor(totalRateColor);
        canvas.drawPath(totalPath, paint);
    }

    private void drawGridLines(Canvas canvas) {
        int gridLineColor = SkinManager.getSkin().getColor(R.color.em_skin_color_10);
        int gridTextColor = SkinManager.getSkin().getColor(R.color.em_skin_color_17);

        // 获取文字绘图偏差的相关计算值
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Adding textHeight / 2 minus the descent to a line's y puts the label's vertical middle
        // roughly on that line.
        float baselineDelta = fontMetrics.bottom;
        float dataY;

        DecimalFormat format = new DecimalFormat("0.00");

        // 比较数值位占用的宽度，以宽者为基准，留出右边内边距空间，绘制横线和右侧数值
        float fontMaxWidth = Math.max(paint.measureText(maxValue + "%"), paint.measureText(minValue + "%"));
        plotWidth = viewWidth - (topPadding + fontMaxWidth);
        for (float gridValue : gridValues) {
            dataY = valueToY(gridValue);

            paint.setColor(gridLineColor);
            canvas.drawLine(0, dataY, plotWidth, dataY, paint);
            paint.setColor(gridTextColor);
            // Right-aligned at the view's right edge and shown with two decimals.
            canvas.drawText(format.format(gridValue) + "%", viewWidth, dataY + textHeight / 2 - baselineDelta, paint);
        }
    }

    // 线性插值法
    private float valueToY(float value) {
        // maxValue maps to topPadding and minValue to topPadding + plotHeight. Example: max 5, min
        // -1, plotHeight 100 and topPadding 10 place value 2 at 10 + 3 / 6 * 100 = 60.
        return topPadding + (maxValue - value) / valueRange * (plotHeight);
    }

    private void computeValueRange() {
        // Seeds with the first total rate, then folds in both rates of every entry so the range
        // covers both lines.
        maxValue = minValue = trendData[0].getTotalRate();
        for (PfTrendInfo tradeData : trendData) {
            maxValue = Math.max(maxValue, tradeData.getTotalRate());
            maxValue = Math.max(maxValue, tradeData.getIndexRate());
            minValue = Math.min(minValue, tradeData.getTotalRate());
            minValue = Math.min(minValue, tradeData.getIndexRate());
        }

        // min和max相等时，valueRange取3
        if (maxValue - minValue == 0) {
            // A flat series gets an artificial range of 3 below its value, so the line sits on the
            // top grid line and valueToY never divides by zero.
            minValue = maxValue - (valueRange = 3f);
        } else {
            valueRange = maxValue - minValue;
        }

        // Example: max 10 and min 0 give a range of 10 and lines at 10, 8, 6, 4, 2 and 0; max 2
        // and min 0 give only 2 and 0.
        if (valueRange <= 3) {
            // 范围很小，只允许显示上下两个刻度，需要从max开始
            gridValues = new float[2];
            gridValues[0] = maxValue;
            gridValues[1] = minValue;
        } else {
            // 固定将Y轴分为5份
            gridValues = new float[6];
            gridValues[0] = maxValue;
            for (int i = 1; i <= 4; ++i) {
                gridValues[i] = maxValue - i * valueRange / 5;
            }
            gridValues[5] = minValue;
        }
    }
}
