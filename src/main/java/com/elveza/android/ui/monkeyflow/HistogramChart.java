/*
 * Draws four signed float values as bars above and below a zero line, with a fixed row of four
 * category captions under them. setData stores the array and requests a redraw, and onDraw takes
 * the view size (keeping 5/6 of the width) and calls drawChart. drawChart clears the canvas, draws
 * the captions and the zero line, finds the largest magnitude and scales each bar against it.
 * Attaching creates the paint and loads the two colors; detaching drops the paint and blocks
 * drawing.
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
public class HistogramChart extends View {
	/**
	 * Four captions drawn left to right, one under each bar slot.
	 */
	private static final String[] levelLabels = { "净超大", "净大单", "净中单",
			"净小单" };
	protected Paint paint = new Paint();
	protected int[] colors = new int[2]; // 颜色值{正值颜色,负值颜色}
	protected int width = 0; // 绘制区域的宽度
	protected int height = 0; // 绘制区域的高度
	protected boolean released = false; // 视图是否被回收

	private float maxValue = 0; // 最大值
	private float minValue = 0; // 最小值值
	/**
	 * Must hold exactly four values for anything to be drawn.
	 */
	private float[] data; // 数据
	/**
	 * Set by drawLabels before the zero line and bars are placed; one text line reserved at the
	 * bottom.
	 */
	private float textHeight;

	/**
	 * Eight-digit text width; half of it is margin on each side of the bar area.
	 */
	private float labelWidth;

	public HistogramChart(Context context) {
		super(context);
	}

	public HistogramChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绘制图表
	 */
	public void drawChart(Canvas canvas, float[] values) {
		if (!released && width > 0 && height > 0) {
			// Any other length returns before the canvas is cleared, and no message is drawn.
			if (values == null || values.length != 4) {
				return;
			}
			canvas.drawColor(Color.TRANSPARENT); // 填充背景色
			Resources res = getResources(); // 资源
			// 设置成透明色
			Paint emptyPaint = new Paint();
			emptyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			// CLEAR paint resets the whole canvas to transparent before drawing.
			canvas.drawPaint(emptyPaint);

			paint.setAntiAlias(true);
			paint.setStrokeWidth(1.3f);
			// 绘制文字
			paint.setTextSize(res
					.getDimension(R.dimen.histogramchart_textsize));
			// Sets textHeight and labelWidth, which the zero line and the bar positions below
			// depend on.
			drawLabels(canvas);
			paint.setColor(res.getColor(R.color.view_line_bg));
			// 画中线
			canvas.drawLine(0, (height - textHeight) / 2, width,
					(height - textHeight) / 2, paint);

			// Sets maxValue to the largest magnitude; minValue stays 0, so a bar's height is
			// abs(value) / maxValue of the half height.
			dealValues(absValues(values)); // 计算最大值
			LogUtil.log("MoneyFlowItem", "max1=" + maxValue + "   min1="
					+ minValue);
			// 绘制图表
			float usableWidth = width - labelWidth; // 可绘制宽度
			// Four bars over three gaps: the first sits at labelWidth / 2 and the last at width -
			// labelWidth / 2.
			float offset = usableWidth / 3;
			float x = labelWidth / 2;

			float barWidth = paint.measureText("88"); // 柱宽的一半

			Paint.FontMetrics fm = paint.getFontMetrics();
			// Line height at the caption text size, used to offset value text from the zero line.
			float textOneLineHeight = (float) Math.ceil(fm.descent - fm.top);

			float offsetX = x;
			for (int i = 0, size = values.length; i < size; i++, offsetX += offset) {
				paint.setStyle(Paint.Style.FILL);

				float barTop = barY(
						Math.abs(values[i]) - minValue, maxValue - minValue,
						values[i]);

				// Positive: gradient bar from barTop down to one pixel above the zero line, with
				// the value three quarters of a text line below the line.
				if (values[i] > 0) {
					int[] shadowColors = {
							Color.rgb(0xFF, 0x8B, 0x8B),
							Color.rgb(0xDD, 0x30, 0x30) };
					LinearGradient mShader = new LinearGradient(0, barTop, 0,
							(height - textHeight) / 2 - 1, shadowColors, null,
							Shader.TileMode.REPEAT);
					paint.setShader(mShader);
					paint.setColor(colors[0]);
					canvas.drawRect(offsetX - barWidth, barTop, offsetX
							+ barWidth, (height - textHeight) / 2 - 1,
							paint);
					paint.setShader(null);
					canvas.drawText(
							formatValue(values[i]),
							offsetX
									- paint.measureText(formatValue(values[i]))
									/ 2,
							(height - textHeight) / 2 + textOneLineHeight * 3
									/ 4, paint);
				} else if (values[i] < 0) {
					int[] shadowColors = {Color.rgb(0x36,0xC6,0xC6),Color.rgb(0x56,0xF8,0xF8)};//颜色定义
					
					// Negative: the bar and its gradient run from one pixel below the zero line
					// down to barTop, and the value is printed a quarter line above the line.
					LinearGradient mShader = new LinearGradient(0, (height - textHeight) / 2 + 1, 0,
							barTop, shadowColors, null,
							Shader.TileMode.REPEAT);
					
					paint.setShader(mShader);
					paint.setColor(colors[1]);
					canvas.drawRect(offsetX - barWidth,
							(height - textHeight) / 2 + 1, offsetX + barWidth,
							barTop, paint);
					paint.setShader(null);
					canvas.drawText(
							formatValue(values[i]),
							offsetX
									- paint.measureText(formatValue(values[i]))
									/ 2,
							(height - textHeight) / 2 - textOneLineHeight / 4,
							paint);
				} else {
					// Zero draws only a white label, since barY would give a bar of no height.
					paint.setColor(0xFFFFFFFF);
					canvas.drawText(formatValue(values[i]), offsetX
							- paint.measureText(formatValue(values[i])) / 2,
							(height - textHeight) / 2 - textOneLineHeight / 4,
							paint);
				}
			}
			paint.setAntiAlias(false);
		}
	}

	/**
	 * 取values绝对值
	 */
	private float[] absValues(float[] values) {
		float[] absValues = new float[values.length];

		for (int i = 0, size = values.length; i < size; i++) {
			absValues[i] = Math.abs(values[i]);
		}

		return absValues;
	}

	/**
	 * 绘制分类文字
	 * 
	 */
	private void drawLabels(Canvas canvas) {
		paint.setColor(0xFFFFFFFF);
		Paint.FontMetrics fm = paint.getFontMetrics();
		textHeight = (float) Math.ceil(fm.descent - fm.top);
		labelWidth = paint.measureText("88888888");
		String oneLabel = levelLabels[0];
		float labelTextWidth = paint.measureText(oneLabel);
		float usableWidth = width - labelWidth; // 可绘制宽度
		// Each caption starts left of its bar centre by half the width of the first caption, which
		// centres captions of that width.
		float x = labelWidth / 2 - labelTextWidth / 2;
		float step = usableWidth / 3;

		for (String label : levelLabels) {
			// Baseline 3 pixels above the bottom edge.
			canvas.drawText(label, x, height - 3, paint);
			x += step;
		}
	}

	/**
	 * 计算最大值
	 */
	private void dealValues(float[] values) {
		if (values != null && values.length == 4) {
			maxValue = Integer.MIN_VALUE;
			for (float value : values) {
				// If all four values are zero, maxValue ends at 0; every value then takes barY's
				// zero branch, so nothing divides by it.
				if (Math.abs(value) > maxValue) {
					maxValue = Math.abs(value);
				}
			}
		}
	}

	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	/**
	 * Recreates the paint cleared by release() and reloads the colors, so the view can be detached
	 * and reattached.
	 */
	protected void onAttachedToWindow() {
		released = false;
		paint = new Paint();

		colors[0] = this.getResources().getColor(
				R.color.money_flow_text_color_red);
		colors[1] = this.getResources().getColor(
				R.color.money_flow_text_color_green);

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

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		height = getMeasuredHeight();
		// The chart uses 5/6 of the measured width, leaving the right-hand strip empty.
		width = getMeasuredWidth() * 5 / 6;
		LogUtil.log("MoneyFlowItem","width=" + width + "   height=" + height);

		drawChart(canvas, data);
	}

	/**
	 * 设置数据
	 */
	public void setData(float[] value) {
		data = value;
		postInvalidate(); // 刷新界面
	}

	/**
	 * 计算高度
	 * 
	 * @param v
	 *            传进来的值
	 * @param max
	 *            最大值
	 * @param value
	 *            实际值（带正负号）
	 * @return 绘制Y值
	 */
	private final float barY(float v, float max, float value) {
		// Example: height 150, textHeight 30, max 40 gives mid 60, so 10 maps to 60 - 58 * 0.25 =
		// 45.5 and -40 maps to 118.
		return (value > 0) ? (height - textHeight) / 2 - ((height - textHeight)
				/ 2 - 2)
				* v / max
				: (value < 0) ? (height - textHeight) / 2
						+ ((height - textHeight) / 2 - 2) * v / max
						: (height - textHeight) / 2;
	}

	/**
	 * The float goes through String.valueOf, so 12.5f reaches the formatter as "12.5" and 3f as
	 * "3.0".
	 */
	private String formatValue(float v) {
		return ValueFormatter.format(String.valueOf(v));
	}

}
