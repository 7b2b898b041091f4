/*
 * Draws a bar chart of up to five signed integer values on a transparent canvas. Each data row
 * holds a numeric label in column 0 and the value in column 1. setData stores the rows and
 * requests a redraw, and onDraw takes the view size (keeping 13/14 of the width) and hands the
 * stored rows to drawChart. drawChart lays out the label row and a zero line, then draws one bar
 * for each nonzero value, scaled against the largest magnitude: positive bars rise above the line
 * and negative bars hang below it. Detaching drops the paint and marks the view released;
 * attaching restores both.
 */
package com.elveza.android.ui.monkeyflow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.util.log.LogUtil;

/**
 * 资金流向直方图
 *
 */
public class FiveDayZJQS extends View {
    private static final String[] levelLabels = { "净超大", "净大单", "净中单", "净小单" };
    protected Paint paint = new Paint();
    protected int[] colors = new int[2]; // 颜色值{正值颜色,负值颜色}
    protected int width = 0; // 绘制区域的宽度
    protected int height = 0; // 绘制区域的高度
    /**
     * Set on detach and cleared on attach; drawChart draws nothing while it is true, so the paint
     * that release() sets to null is never touched.
     */
    protected boolean released = false; // 视图是否被回收

    private float maxValue = 0;             // 最大值
    private float minValue = 0;             // 最小值值
    /**
     * Rows of at least two ints: column 0 is printed as the label under a bar and column 1 is the
     * plotted value; setData stores the caller's array as is.
     */
    private int[][] data;                       // 数据
    /**
     * One text line, computed in drawDates and reserved at the bottom for labels; the zero line
     * sits halfway up the remaining height.
     */
    private float textHeight;

	/**
	 * Width of eight digits, computed in drawDates; half of it is left as margin on each side of
	 * the bar area.
	 */
	private float labelWidth;


    public FiveDayZJQS(Context context) {
        super(context);
    }

    public FiveDayZJQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绘制图表
     */
    public void drawChart(Canvas canvas, int[][] values) {
        // Before the first layout pass, or after detach, width or height is 0 or released is true,
        // so nothing is drawn.
        if (!released && width > 0 && height > 0) {
            canvas.drawColor(Color.TRANSPARENT); // 填充背景色
            Resources res = getResources(); // 资源
            // 设置成透明色
            Paint emptyPaint = new Paint();
            emptyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // CLEAR mode wipes every pixel to transparent, so bars from an earlier call do not
            // remain.
            canvas.drawPaint(emptyPaint);

            paint.setAntiAlias(true);
            paint.setStrokeWidth(1.3f);

            // Null data or more than five rows show the no-data message instead; an empty array
            // passes and draws only the zero line.
            if (values != null && values.length <= 5) {
                // 绘制文字
                paint.setTextSize(res.getDimension(R.dimen.histogramchart_textsize));

                // Must run before the zero line and the bar math below, because it sets textHeight
                // and labelWidth at the text size just applied; it reads the data field, which
                // onDraw also passes here as values.
                drawDates(canvas);

                paint.setColor(res.getColor(R.color.view_line_bg));
                // 画中线
                canvas.drawLine(0, (height - textHeight) / 2f, width, (height - textHeight) / 2f, paint);

                // maxValue becomes the largest magnitude in column 1; minValue is never changed
                // from 0, so each bar scales as abs(value) / maxValue.
                dealValues(absValues(values));             // 计算最大值
                LogUtil.log("FiveDayZJQS", "max1=" + maxValue + "   min1=" + minValue);

                float barWidth = paint.measureText("88"); // 柱宽的一半
                float usableWidth = width - labelWidth;     // 可绘制宽度
                float offset = usableWidth / 4;
				// Five slots span four gaps, so bars sit a quarter of the usable width apart.
				float step = usableWidth / 4;       //第一个后的每个刻度的距离

                // Fewer than five bars are centred by shifting half a step per missing slot; with
                // 3 rows the shift is (5 - 3) * step / 2 = one step, so the bars land in the
                // second, third and fourth slots.
                float x = labelWidth / 2 + (5 - values.length) *step/2;
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Measured after the text size was set, and used to place value text beside the
                // zero line.
                float textOneLineHeight = (float) Math.ceil(fm.descent - fm.top);

                float offsetX = x;
                for (int i = 0, size = values.length; i < size; i++, offsetX += offset) {

                    paint.setStyle(Paint.Style.FILL);

                    // For a positive value this gives the bar's top edge, for a negative one its
                    // bottom edge.
                    float barTop = barY(Math.abs(values[i][1]) - minValue, maxValue - minValue, values[i][1]);

                    // Positive bars fill from barTop down to one pixel above the zero line with a
                    // vertical gradient.
                    if (values[i][1] > 0) {
                        int[] shadowColors = { Color.rgb(0xFF, 0x8B, 0x8B), Color.rgb(0xDD, 0x30, 0x30) };
                        LinearGradient mShader = new LinearGradient(0, barTop, 0, (height - textHeight) / 2 - 1,
                                shadowColors, null, Shader.TileMode.REPEAT);
                        paint.setShader(mShader);
                        paint.setColor(colors[0]);

                        canvas.drawRect(offsetX - barWidth, barTop, offsetX + barWidth, (height - textHeight) / 2 - 1, paint);
                        paint.setShader(null);
                        // Centres the formatted text on the bar, with the baseline three quarters
                        // of a text line under the zero line.
                        canvas.drawText(formatValue(values[i][1]), offsetX - paint.measureText(formatValue(values[i][1])) / 2,
                                (height - textHeight) / 2 + textOneLineHeight * 3 / 4, paint);
                    } else if (values[i][1] < 0) {
                        int[] shadowColors = { Color.rgb(0x36, 0xC6, 0xC6), Color.rgb(0x56, 0xF8, 0xF8) };// 颜色定义

                        LinearGradient mShader = new LinearGradient(0, (height - textHeight) / 2 + 1, 0, barTop,
                                shadowColors, null, Shader.TileMode.REPEAT);

                        paint.setShader(mShader);
                        paint.setColor(colors[1]);
                        // Negative bars start one pixel below the zero line and reach down to
                        // barTop, so their value label goes above the line instead.
                        canvas.drawRect(offsetX - barWidth, (height - textHeight) / 2 + 1, offsetX + barWidth, barTop, paint);
                        paint.setShader(null);
                        canvas.drawText(formatValue(values[i][1]), offsetX - paint.measureText(formatValue(values[i][1])) / 2,
                                (height - textHeight) / 2 - textOneLineHeight / 4, paint);
                    } else {
                        // A zero value draws no bar, only a white label just above the zero line.
                        paint.setColor(0xFFFFFFFF);
                        canvas.drawText(formatValue(values[i][1]), offsetX - paint.measureText(formatValue(values[i][1])) / 2, (height - textHeight) / 2
                                - textOneLineHeight / 4, paint);
                    }
                }
                paint.setAntiAlias(false);
            } else {
                // The message is centred horizontally near mid-height.
                paint.setTextSize(res.getDimension(R.dimen.homelistitemtitle));
                paint.setColor(0xFFFFFFFF);
                canvas.drawText("暂无该数据", (width - paint.measureText("暂无该数据")) / 2, height / 2 - 3, paint);
            }


        }
    }

    /**
     * 取values绝对值
     */
    private int[] absValues(int[][] values) {
        // Only column 1 is read, so each row needs at least two entries.
        int[] absValues = new int[values.length];

        for (int i = 0, size = values.length; i < size; i++) {
            absValues[i] = Math.abs(values[i][1]);
        }

        return absValues;
    }

    /**
     * 绘制日期
     *
     */
    private void drawDates(Canvas canvas) {
        paint.setColor(0xFFFFFFFF);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Top-to-descent span, rounded up, is the strip reserved for this label row.
        textHeight = (float) Math.ceil(fm.descent - fm.top);
        labelWidth = paint.measureText("88888888");
        String oneLabel = "0504";
        float labelTextWidth = paint.measureText(oneLabel);
        float usableWidth = width - labelWidth;     // 可绘制宽度
        float step = usableWidth / 4;
        // Same slot layout as the bars, shifted left by half the width of a four-character sample,
        // so labels of that width sit centred under each bar.
        float x = labelWidth / 2 - labelTextWidth / 2 + (5 - data.length) *step/2;
        for (int i = 0; i < data.length; i++) {
            String date = data[i][0] + "";
            // Only the characters after the fourth are kept, so 12345678 prints as 5678; numbers
            // of four digits or fewer print whole.
            if(date.length()>4){
                date  = date.substring(4,date.length());
            }

            // Baseline 3 pixels above the bottom edge.
            canvas.drawText(date, x, height - 3, paint);
            x += step;
        }
    }

    /**
     * 计算最大值
     */
    private void dealValues(int[] values) {
        if (values != null && values.length <= 5) {
            // Starts from the smallest int so any magnitude replaces it; with an empty array it
            // stays there, but then no bars are drawn.
            maxValue = Integer.MIN_VALUE;
            for (int value : values) {
                if (value > maxValue) {
                    maxValue = value;
                }
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        released = false;
        // A fresh paint replaces the one release() cleared, and the two colors are reloaded on
        // every attach.
        paint = new Paint();

        colors[0] = this.getResources().getColor(R.color.money_flow_text_color_red);
        colors[1] = this.getResources().getColor(R.color.money_flow_text_color_green);
        maxValue = Integer.MIN_VALUE;
        super.onAttachedToWindow();
    }

    /**
     * 释放
     */
    private void release() {
        released = true;
        paint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = getMeasuredHeight();
        // Only 13/14 of the measured width is used, leaving the right-hand strip blank.
        width = getMeasuredWidth() * 13 / 14;
        LogUtil.log("FiveDayZJQS", "width=" + width + "   height=" + height);

        drawChart(canvas, data);
    }

    /**
     * 设置数据
     */
    public void setData(int[][] value) {
        data = value;
        // postInvalidate may be called off the UI thread; the redraw happens later in onDraw.
        postInvalidate(); // 刷新界面
    }

    /**
     * 计算高度
     *
     * @param v     传进来的值
     * @param max   最大值
     * @param value 实际值（带正负号）
     * @return 绘制Y值
     */
    private final float barY(float v, float max, float value) {
        // With mid = (height - textHeight) / 2, a positive value maps to mid - (mid - 2) * v / max
        // and a negative one to mid + (mid - 2) * v / max, keeping 2 pixels at each end. Example:
        // height 200, textHeight 20, max 100 gives mid 90, so 50 maps to 90 - 88 * 0.5 = 46 and
        // -50 maps to 134. Zero returns mid without dividing.
        return (value > 0) ? (height - textHeight) / 2 - ((height - textHeight) / 2 - 2) * v / max : (value < 0) ? (height - textHeight)
                / 2 + ((height - textHeight) / 2 - 2) * v / max : (height - textHeight) / 2;
    }

    private String formatValue(int v) {
        // The int goes through its decimal string, so -1200 reaches the formatter as "-1200".
        return ValueFormatter.format(String.valueOf(v));
    }
}
