/*
 * Draws a percentage line chart of two series from a PfTrendInfo array, the totalRate line with a
 * gradient fill under it and the indexRate line, over labelled horizontal grid lines. set() stores
 * the data, works out the value scale and sizes the coordinate arrays. onMeasure records the right
 * edge and plot height. onDraw then runs drawGrid, which fixes plotLeft and plotWidth from the
 * label widths, before drawTrendLines, which uses them. The last array element is drawn at the
 * left edge and element 0 at the right. getTouchPoint reads the pixel arrays filled by the most
 * recent draw.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.portfolio.bean.PfTrendInfo;

import java.text.DecimalFormat;

import skin.lib.SkinManager;

/**
 * desc: 组合走势View
 */
public class PfDetailTrendView extends View {
    /**
     * Element 0 is plotted at viewRight and the last element at plotLeft.
     */
    private PfTrendInfo[] trendData;

    private float maxRate, minRate;   // 最大最小值
    private float valueRange;         // 值域
    private float[] axisValues;       // 标尺，若值域大于3，显示6条标尺，否则2条
    /**
     * Filled in drawTrendLines, indexed like trendData, and read back by getTouchPoint.
     */
    private float totalRateY[];        // 转换成坐标系的位置
    private float indexRateY[];       // 对应indexRate的坐标
    /**
     * Pixel x of each element as last drawn, indexed like trendData.
     */
    private float[] pointX;           // 对应pfTrend的x坐标
    private float viewRight;          // view右边界，不包括padding
    private float stepX;              // 数据之间的距离

    private final int gridColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_9);
    private final int labelColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
    private final int totalLineColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_4);
    private final int indexLineColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_23);
    /**
     * Gap in px kept above and below the plot area; this is separate from the view's own padding.
     */
    private final int padding = ScreenUtils.dpToPx(10f);
    private final int labelGap = padding; // 标签与坐标轴的间距
    private final int labelTextSize = ScreenUtils.dpToPx(12f);
    private final int strokeWidth = ScreenUtils.dpToPx(1.5f);
    private final int[] gradientColors = {SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_4_alpha_20), SkinManager.getSkinResources().getColor(R.color.transparent)};
    /**
     * plotHeight is set in onMeasure, while plotWidth is set in drawGrid because it depends on the
     * measured label width.
     */
    private float plotWidth, plotHeight;
    private float plotLeft;
    private final Paint paint = new Paint();
    private final Path totalPath = new Path(); // 走势线
    private final Path indexPath = new Path(); // 大盘走势线
    private final Paint fillPaint = new Paint(); // 填充画笔
    private final Path fillPath = new Path(); // 走势线之下的阴影区域

    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public PfDetailTrendView(Context context) {
        this(context, null);
    }

    public PfDetailTrendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PfDetailTrendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置数据，开始绘制
     */
    public void set(PfTrendInfo[] data) {
        // Null or empty input is ignored, so the previous data and drawing stay in place.
        if (!hasData(data)) {
            return;
        }
        trendData = data;
        computeScale();
        // Reallocated on each call so their length always matches the new data.
        totalRateY = new float[trendData.length];
        indexRateY = new float[trendData.length];
        pointX = new float[trendData.length];
        invalidate();
    }


    /**
     * 计算最大值、最小值、值域和标尺
     */
    private void computeScale() {
        // The loop starts at 0, so element 0's indexRate is also taken into account.
        maxRate = trendData[0].getTotalRate();
        minRate = trendData[0].getTotalRate();
        int len = trendData.length;
        for (int i = 0; i < len; i++) {
            maxRate = Math.max(maxRate, trendData[i].getTotalRate());
            maxRate = Math.max(maxRate, trendData[i].getIndexRate());
            minRate = Math.min(minRate, trendData[i].getTotalRate());
            minRate = Math.min(minRate, trendData[i].getIndexRate());
        }

        // Example: if every rate is 1.5, valueRange becomes 3 and minRate -1.5. Every point then
        // maps to the top grid line.
        if (maxRate == minRate) {
            //若最大值等于最小值，减去3，保证值域不为0
            valueRange = 3;
            minRate = maxRate - valueRange;
        } else {
            valueRange = maxRate - minRate;
        }

        // Example: max 6 and min -4 give range 10, so the six axis values are 6, 4, 2, 0, -2, -4.
        // A range of exactly 3 still gets only two lines.
        if (valueRange <= 3) {
            axisValues = new float[2];
            axisValues[0] = maxRate;
            axisValues[1] = minRate;
        } else {
            axisValues = new float[6];
            axisValues[0] = maxRate;
            for (int i = 1; i <= 4; i++) {
                axisValues[i] = maxRate - (valueRange * i) / 5;
            }
            axisValues[5] = minRate;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the right padding is subtracted; the left side is taken up by the label column that
        // drawGrid measures.
        viewRight = getMeasuredWidth() - getPaddingRight();
        // Uses the padding field rather than the view padding, so the plot spans from padding to
        // padding + plotHeight.
        plotHeight = getMeasuredHeight() - padding * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!hasData(trendData)) {
            return;
        }
        // Must run first, because it sets plotLeft and plotWidth, which drawTrendLines needs for x
        // positions.
        drawGrid(canvas);
        drawTrendLines(canvas);
    }

    /**
     * 绘制表格
     */
    private void drawGrid(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(labelTextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        // The label column is as wide as the wider of the max and min labels, both formatted to
        // two decimals with a percent sign.
        float maxLabelWidth = paint.measureText(decimalFormat.format(maxRate) + "%");
        float value = paint.measureText(decimalFormat.format(minRate) + "%");
        maxLabelWidth = Math.max(maxLabelWidth, value);
        // The plot starts one labelGap to the right of the label column.
        plotLeft = maxLabelWidth + labelGap;
        plotWidth = viewRight - plotLeft;
        for (float axisValue : axisValues) {
            float y = valueToY(axisValue);
            paint.setColor(labelColor);
            // Labels are right-aligned at maxLabelWidth, and the baseline offset centres the text
            // vertically on the grid line at y.
            canvas.drawText(decimalFormat.format(axisValue) + "%", maxLabelWidth, y + 0.5f * textHeight - fontMetrics.bottom, paint);
            paint.setColor(gridColor);
            canvas.drawLine(plotLeft, y, viewRight, y, paint);
        }
    }


    /**
     * 绘制组合收益和指数走势
     */
    private void drawTrendLines(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        totalPath.reset();
        indexPath.reset();
        // 填充画笔
        fillPaint.reset();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPath.reset();

        int len = trendData.length;
        // Example: plotWidth 300 px with 4 points gives stepX 100.
        stepX = plotWidth / (len - 1);
        // Walks from the last element down to 0, so the paths are built left to right.
        for (int i = len - 1; i >= 0; i--) {
            totalRateY[i] = valueToY(trendData[i].getTotalRate());
            indexRateY[i] = valueToY(trendData[i].getIndexRate());
            // With a single element, only this moveTo branch runs.
            if (i == len - 1) {
                totalPath.moveTo(plotLeft, totalRateY[i]);
                fillPath.moveTo(plotLeft, totalRateY[i]);
                indexPath.moveTo(plotLeft, indexRateY[i]);
                pointX[i] = plotLeft;
            } else if (i == 0) {
                totalPath.lineTo(viewRight, totalRateY[i]);
                fillPath.lineTo(viewRight, totalRateY[i]);
                // The fill drops to the bottom of the whole view rather than the plot bottom, then
                // returns to plotLeft and closes.
                fillPath.lineTo(viewRight, getHeight());
                fillPath.lineTo(plotLeft, getHeight());
                fillPath.close();
                indexPath.lineTo(viewRight, indexRateY[i]);
                pointX[i] = viewRight;
            } else {
                // Example: len 4 and i 2 give x = plotLeft + stepX * 1, the second column from the
                // left.
                float x = plotLeft + stepX * (len - i - 1);
                totalPath.lineTo(x, totalRateY[i]);
                fillPath.lineTo(x, totalRateY[i]);
                indexPath.lineTo(x, indexRateY[i]);
                pointX[i] = x;
            }
        }

        // 渐变
        Shader shader = new LinearGradient(0, 0, 0, getHeight(), gradientColors, null, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
        // The fill is drawn first and the total line last, so the total line sits above both the
        // fill and the index line.
        canvas.drawPath(fillPath, fillPaint);
        paint.setColor(indexLineColor);
        canvas.drawPath(indexPath, paint);
        paint.setColor(totalLineColor);
        canvas.drawPath(totalPath, paint);

    }

    private float valueToY(float value) {
        // maxRate maps to y = padding and minRate to padding + plotHeight. Example: max 6, range
        // 10 and plotHeight 200 put value 1 at padding + 100.
        return padding + (maxRate - value) / valueRange * plotHeight;
    }

    private static boolean hasData(PfTrendInfo[] trendData) {
        return trendData != null && trendData.length != 0;
    }

    /**
     * 判断触摸位置的日期、收益率
     */
    public TouchPoint getTouchPoint(float touchX) {
        int len = trendData.length - 1;
        // Rounds the touch offset to the nearest column counted from the left. Example: with stepX
        // 100, an offset of 140 gives ceil(0.9) = 1 and an offset of 160 gives ceil(1.1) = 2.
        int nearestIndex = (int) Math.ceil(((touchX - plotLeft) - 0.5f * stepX) / stepX);
        // Clamps touches outside the plot to the first or last column.
        if (nearestIndex < 0) {
            nearestIndex = 0;
        } else if (nearestIndex >= trendData.length) {
            nearestIndex = len;
        }
        // Converts the left-to-right column back to an array index, because the last element is
        // the leftmost.
        nearestIndex = len - nearestIndex;

        TouchPoint touchPoint = new TouchPoint(nearestIndex, pointX[nearestIndex], totalRateY[nearestIndex],
                indexRateY[nearestIndex], trendData[nearestIndex].getTotalRate(),
                trendData[nearestIndex].getIndexRate(), trendData[nearestIndex].getYk_date());
        return touchPoint;
    }

    /**
     * 检查界面显示需要的数据是否就位
     */
    public boolean isMemberVariablesRight() {
        // Checks only that set() has accepted data; it does not check whether a draw has filled
        // the coordinate arrays.
        return trendData != null;
    }

    /**
     * 触摸位置对应的数据点
     */
    static class TouchPoint {

        /**
         * Snapshot of one element: its array index, its view pixel positions from the last draw,
         * its two rates and its date.
         */
        int index;
        float x;
        float totalY;
        float indexY;
        float totalRate;
        float indexRate;
        String date;

        TouchPoint(int index, float x, float totalY, float indexY, float totalRate, float indexRate, String date) {
            this.index = index;
            this.x = x;
            this.totalY = totalY;
            this.indexY = indexY;
            this.totalRate = totalRate;
            this.indexRate = indexRate;
            this.date = date;
        }

    }
}
