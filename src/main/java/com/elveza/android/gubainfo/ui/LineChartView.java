/*
 * Draws two numeric series as line charts that share one x spacing but each have their own
 * vertical scale, over five grid lines spaced padding apart. Callers set both arrays and then let
 * the view redraw; onDraw returns early unless both arrays are non-empty. Each draw works out a
 * [min, max, unitsPerPixel] triple per series with calcUiParam and maps values to y with getDrawY.
 * It then paints a gradient band and a fill above the left series, followed by both polylines and
 * four value labels on each side.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;

import java.text.DecimalFormat;

public class LineChartView extends View {
    private double[] dataLeft;
    private double[] dataRight;
    /**
     * Static, so it is resolved once when the class loads. The chart body is padding * 4 tall, and
     * each grid row is one padding high.
     */
    private static final int padding = ScreenUtils.dpToPx(35);
    private static final int startx = 0;
    private static final int starty = 0;
    private LinearGradient mLinearGradient = new LinearGradient(
            0.0F, 0.0F,
            0.0F, ScreenUtils.dpToPx(35) * 4,
            0x333E6DE8, 0x003E6DE8,
            Shader.TileMode.CLAMP);
    DecimalFormat df = new DecimalFormat("#0.00");
    private int textSize = ScreenUtils.dpToPx(10);
    private int offset = padding / 3;
    private int textPaddingTop = ScreenUtils.dpToPx(15);
    private int textWidth = ScreenUtils.dpToPx(37);
    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataLeft(double[] data) {
        dataLeft = data;
    }

    public void setDataRight(double[] data) {
        dataRight = data;
    }

    /**
     * The path, rect and paint are reused on every draw, and the path is reset after use so the
     * next draw starts empty.
     */
    private Path path = new Path();
    private Rect rect = new Rect();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Missing or empty arrays draw nothing.
        if (dataLeft == null || dataLeft.length < 1) {
            return;
        }
        if (dataRight == null || dataRight.length < 1) {
            return;
        }
        //计算Y轴坐标
        double [] result;
        result = calcUiParam(dataLeft, padding * 4, offset, offset);
        double[] resultRight = calcUiParam(dataRight, padding * 4, offset, offset);


        // Labels take textWidth on each side, and the points span the remaining width w. For
        // example, a 1000 px view with textWidth 111 px gives w of 778, and five points give
        // colWidth 194.5. With two or three points, colWidth is still w / 3, so the lines cover
        // only part of the width.
        int leftOffset = textWidth;
        double colWidth;
        int w = getWidth() - leftOffset*2 - startx;
        if (dataLeft.length >= 4)
            colWidth = w / (double)(dataLeft.length - 1);
        else
            colWidth = w / 3d;

        rect.set(startx + leftOffset, starty, (int) (startx + leftOffset + colWidth * (dataLeft.length - 1)), starty + padding * 4);
        mPaint.setShader(mLinearGradient);
        canvas.drawRect(rect,mPaint);
        mPaint.setShader(null);

        // The path traces the left series, rises to y = 0 at the last point and returns to the
        // first x, so closing it fills the area between the line and the top of the chart.
        path.moveTo(startx + leftOffset,getDrawY(dataLeft[0], result));
        for (int i = 0; i < dataLeft.length - 1; i++) {
            path.lineTo((int) (startx + leftOffset + colWidth * (i+1)), getDrawY(dataLeft[i+1], result));
        }
        path.lineTo((int) (startx + leftOffset + colWidth * (dataLeft.length - 1)), 0);
        path.lineTo(startx + leftOffset, 0);
        path.close();
        mPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_5_1));
        canvas.drawPath(path, mPaint);
        path.reset();


        //横线
        mPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_1));
        mPaint.setStrokeWidth(1);
        canvas.drawLine(startx + 0, starty + 0, startx + getWidth(), starty + 0,mPaint);
        canvas.drawLine(startx + 0, starty + padding, startx + getWidth(), starty + padding,mPaint);
        canvas.drawLine(startx + 0, starty + padding * 2, startx + getWidth(), starty + padding*2,mPaint);
        canvas.drawLine(startx + 0, starty + padding * 3, startx + getWidth(), starty + padding*3,mPaint);
        canvas.drawLine(startx + 0, starty + padding * 4, startx + getWidth(), starty + padding*4,mPaint);

        //曲线
        mPaint.setStrokeWidth(3);
        mPaint.setColor(0xFF3E6DE8);
        for (int i = 0; i < dataLeft.length - 1; i++) {
            canvas.drawLine((int) (startx + leftOffset + colWidth * i), getDrawY(dataLeft[i], result), (int) (startx + leftOffset + colWidth * (i+1)), getDrawY(dataLeft[i+1], result), mPaint);
        }

        mPaint.setColor(0xFFEA5504);
        // The right series uses the x spacing derived from dataLeft's length, with its own scale
        // from resultRight.
        for (int i = 0; i < dataRight.length - 1; i++) {
            canvas.drawLine((int) (startx + leftOffset + colWidth * i), getDrawY(dataRight[i], resultRight), (int) (startx + leftOffset + colWidth * (i+1)), getDrawY(dataRight[i+1], resultRight), mPaint);
        }

        //数字
        mPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
        mPaint.setTextSize(textSize);

        mPaint.setTextAlign(Paint.Align.RIGHT);
        // Labels sit only on the four upper grid lines, stepping down by a quarter of the padded
        // range; the bottom line gets no value.
        double rightGap = (resultRight[1] - resultRight[0])/ 4;
        canvas.drawText(df.format(resultRight[1]), startx + getWidth(), starty + textPaddingTop,mPaint);
        canvas.drawText(df.format(resultRight[1] - rightGap), startx + getWidth(), starty + padding + textPaddingTop,mPaint);
        canvas.drawText(df.format(resultRight[1] - rightGap * 2), startx + getWidth(), starty + padding * 2 + textPaddingTop,mPaint);
        canvas.drawText(df.format(resultRight[1] - rightGap * 3), startx + getWidth(), starty + padding * 3 + textPaddingTop,mPaint);

        double leftGap = (result[1] - result[0])/4;
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(getDisplayString(result[1],result[1] - result[0]), startx, starty + textPaddingTop,mPaint);
        canvas.drawText(getDisplayString((result[1] - leftGap),result[1] - result[0]), startx, starty + padding + textPaddingTop,mPaint);
        canvas.drawText(getDisplayString((result[1] - leftGap * 2),result[1] - result[0]), startx, starty + padding * 2 + textPaddingTop,mPaint);
        canvas.drawText(getDisplayString((result[1] - leftGap * 3),result[1] - result[0]), startx, starty + padding * 3 + textPaddingTop,mPaint);

    }
    /**
     * Converts a value to a pixel y measured down from the top as (max - value) / unitsPerPixel.
     * For data from 0 to 10 with padding 105 px and offset 35 px, max becomes 11, so 10 maps to y
     * 35 and 0 maps to y 385. When all values are equal the scale is zero, and a point below,
     * equal to or above 1 lands on the first, second or third grid line.
     */
    public  int getDrawY(double d,double []r){
        int offset;
        if (r[2] != 0)
            offset =(int) ((r[1] - d ) / r[2]);
        else {
            if (d < 1) {
                offset = padding;
            } else if (d > 1) {
                offset = padding * 3;
            } else {
                offset = padding * 2;
            }
        }
        return starty + 0 + offset;
    }

    /**
     * When the label span is under 0.04, the value is multiplied by 10 and shown with a per-mille
     * sign; otherwise it is shown with a percent sign. For example, 0.015 becomes "0.15‰".
     */
    public String getDisplayString(double d, double span) {
        if (span < 0.04) {
            return df.format(d * 10) + "‰";
        } else
            return df.format(d) + "%";
    }

    //计算画曲线要用的参数
    private double[] calcUiParam(double[] data, int h ,int paddingT ,int paddingB ){
        double result [] = new double[3];
        double max = data[0]; //最大值
        double min = data[0]; //最小值
        for (int i = 0; i < data.length; i++) {
            if (data[i] > max) {
                max = data[i];
            }else if(data[i] < min) {
                min = data[i];
            }
        }

        double tmp = (max - min) / (h - paddingT - paddingB);
        max  = max + paddingT * tmp;
        min  = min - paddingB * tmp;
        result[0] = min;
        result[1] = max;
        result[2] = tmp;
        return result;
    }

}
