/*
 * Draws four float values as bars above or below a centre baseline, with the four fixed category
 * names from labels along the bottom. setData stores the array and requests a redraw. onDraw reads
 * the measured size, narrows the width to 5/6 and calls drawChart, which returns without painting
 * anything unless exactly four values are present. It then paints the background, draws the
 * labels, which also measures the text row, then the baseline, then each bar scaled against the
 * largest magnitude, with its formatted value beside the baseline. Colors come from reSkin.
 * Attaching registers the view with its BaseSkinActivity context; detaching unregisters it and
 * drops the Paint.
 */
package com.elveza.android.ui.moneyflow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.R;
import com.elveza.android.util.log.Logger2;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinChangeListener;
import skin.lib.SkinTheme;

public class HistogramChart extends View implements SkinChangeListener {
	// 底部的4个类别名
	private static final String[] labels = new String[] { "净超大", "净大单", "净中单",
			"净小单" };
	/**
	 * Written by drawLabels during each draw and read by drawChart and computeBarY afterwards, so
	 * their order inside drawChart matters.
	 */
	private float textHeight;
	private float textColumnWidth;
	/**
	 * Expected to hold exactly four values, one per entry in labels.
	 */
	private float[] data;
	protected Paint paint = new Paint();
	protected int[] barColors = new int[2];
	protected int backgroundColor;
	protected int textColor;

	protected int width = 0;
	protected int height = 0;

	protected boolean detached = false;
	private float maxValue = 0;
	private float minValue = 0;

	public HistogramChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public HistogramChart(Context context) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void drawChart(Canvas canvas, float[] data) {
		// Unlike the five-day chart, a wrong-sized or null array also skips the background, so the
		// view shows whatever lies behind it.
		if (detached == true || width <= 0 || height <= 0
				|| data == null || data.length != 4)
			return;
		canvas.drawColor(Color.TRANSPARENT);

		Resources res = getResources();
		
		Paint background = new Paint();
		background.setColor(backgroundColor);
		background.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, width, height, background);
		canvas.drawPaint(background);
		
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.3f);
		paint.setTextSize(res
				.getDimension(R.dimen.histogramchart_textsize));
		drawLabels(canvas);
		paint.setColor(textColor);
		canvas.drawLine(0, (height - textHeight) / 2, width,
				(height - textHeight) / 2, paint);
		// minValue is never reassigned from 0, so bar length is proportional to |value| divided by
		// the largest magnitude.
		updateMax(toAbsValues(data));
		Logger2.log("MoneyFlowItem", "max1=" + maxValue + "   min1=" + minValue);
		// The first bar is centered half the label column in, and each later bar moves by a third
		// of the remaining width. Width 600 with a 120px column gives a pitch of 160 and centers
		// at 60, 220, 380 and 540.
		float x = textColumnWidth / 2;

		float xPos = (width - textColumnWidth) / 3;
		float textWidth = paint.measureText("88");
		float bottomWidth = 0;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float fontHeight = (float) Math.ceil(metrics.descent - metrics.top);

		for (float item : data) {
			// draw bar
			paint.setStyle(Paint.Style.FILL);
			// For the largest magnitude the ratio is 1, so the bar reaches 2px from the top, or
			// the same distance from the baseline downward.
			float barheight1 = computeBarY(Math.abs(item)-minValue, maxValue-minValue, item);
			if (item > 0) {
				// A bar that would end within 1px of the line just above the baseline is forced to
				// 2px above it, so a very small value keeps a visible 1px bar.
				if (Math.abs(barheight1 - (((height - textHeight) / 2) - 1)) < 1) {
					barheight1 = ((height - textHeight) / 2) - 1 - 1;
				}
				int[] isPressedColors = new int[] { barColors[0],
						barColors[0] };
				LinearGradient shader = new LinearGradient(0f, barheight1, 0,
						((height - textHeight) / 2) - 1, // 设置渐变结束点的坐标
						isPressedColors, null, Shader.TileMode.REPEAT);
				paint.setShader(shader);
				paint.setColor(barColors[0]);
				canvas.drawRect(x - textWidth, barheight1, x + textWidth,
						((height - textHeight) / 2) - 1, paint);
				paint.setShader(null);
				bottomWidth = paint.measureText(formatValue(item));
				// A positive value's text goes below the baseline, and a negative or zero value's
				// text goes above it.
				canvas.drawText(formatValue(item), x - bottomWidth / 2,
						(height - textHeight) / 2 + fontHeight * 3 / 4, paint);
			} else if (item < 0) {
				if (Math.abs(barheight1 - (((height - textHeight) / 2) + 1)) < 1) {
					barheight1 = ((height - textHeight) / 2) + 1 + 1;
				}
				int[] isPressedColors = new int[] { barColors[1],
						barColors[1] };
				LinearGradient shader = new LinearGradient(0f,
						((height - textHeight) / 2) + 1, 0, barheight1, // 设置渐变结束点的坐标
						isPressedColors, null, Shader.TileMode.REPEAT);
				paint.setShader(shader);
				paint.setColor(barColors[1]);
				canvas.drawRect(x - textWidth,
						((height - textHeight) / 2) + 1, x + textWidth,
						barheight1, paint);
				paint.setShader(null);
				bottomWidth = paint.measureText(formatValue(item));
				canvas.drawText(formatValue(item), x - bottomWidth / 2,
						(height - textHeight) / 2 - fontHeight / 4, paint);
			} else{
				paint.setColor(textColor);
				bottomWidth = paint.measureText(formatValue(item));
				canvas.drawText(formatValue(item), x - bottomWidth / 2,
						(height - textHeight) / 2 - fontHeight / 4, paint);
			}
			x += xPos;
		}
		paint.setAntiAlias(false);
	}

	/**
	 * Takes magnitudes so that negative values count toward the scale equally with positive ones.
	 */
	private float[] toAbsValues(float[] value) {
		float[] newValue = new float[value.length];
		for (int i = 0, len = value.length; i < len; i++) {
			newValue[i] = Math.abs(value[i]);
		}
		return newValue;
	}

	/**
	 * Every label uses an offset computed from the width of the first label, and labels are placed
	 * on the same pitch as the bars.
	 */
	private void drawLabels(Canvas canvas) {
		paint.setColor(textColor);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		textHeight = (float) Math.ceil(metrics.descent - metrics.top);
		textColumnWidth = paint.measureText("88888888");
		float textWidth = paint.measureText(labels[0]);
		float x = textColumnWidth / 2 - textWidth / 2;
		float xPos = (width - textColumnWidth) / 3;
		for (String label : labels) {
			canvas.drawText(label, x, height - 3, paint);
			x += xPos;
		}
	}

	/**
	 * Anything other than four values keeps the previous maximum; otherwise the search starts from
	 * Integer.MIN_VALUE.
	 */
	private void updateMax(float[] items) {
		if(items == null || items.length != 4)
			return;
		maxValue = Integer.MIN_VALUE;
		for (float d : items) {
			if (d > maxValue) {
				maxValue = d;
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// Attaching clears the detached flag and replaces the Paint that onDetachedFromWindow set
		// to null; the cast below requires a BaseSkinActivity context.
		detached = false;

		paint = new Paint();
		maxValue = Integer.MIN_VALUE;

		super.onAttachedToWindow();

		((BaseSkinActivity) getContext()).addCustomView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		markDetached();

		super.onDetachedFromWindow();

		// A NullPointerException from unregistering is swallowed, so detaching always finishes.
		try {
			((BaseSkinActivity) getContext()).removeCustomView(this);
		} catch (NullPointerException e) {
		}
	}

	private void markDetached() {
		detached = true;
		paint = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		height = getMeasuredHeight();
		width = getMeasuredWidth();
		// Integer arithmetic: a measured width of 600 becomes 600 * 5 / 6 = 500 for everything
		// drawn.
		width = width * 5 / 6;
		Logger2.log("MoneyFlowItem", "width=" + width + "   height=" + height);
		drawChart(canvas, data);
	}

	public void setData(float[] data) {
		this.data = data;
		// postInvalidate schedules the redraw, so new data may be supplied from a background
		// thread.
		this.postInvalidate();
	}

	private final float computeBarY(final float delta, final float size,
			float value) {
		if (value > 0)
			return (height - textHeight) / 2 - ((height - textHeight) / 2 - 2)
					* delta / size;
		else if (value < 0)
			return (height - textHeight) / 2 + ((height - textHeight) / 2 - 2)
					* delta / size;
		else
			return (height - textHeight) / 2;
	}

	/**
	 * The float is turned into text with String.valueOf, so 1.5f arrives at MoneyFlowFormatter as
	 * "1.5".
	 */
	private String formatValue(float size) {
		return MoneyFlowFormatter.format(String.valueOf(size));
	}

	@Override
	public void reSkin(SkinTheme skinTheme) {
		// Index 0 colors bars for positive values and index 1 bars for negative values; the new
		// colors apply on the redraw that invalidate requests.
		barColors[0] = skinTheme.getColor(R.color.zijin_red);
		barColors[1] = skinTheme.getColor(R.color.zijin_green);
		backgroundColor = skinTheme.getColor(R.color.zijin_background);
		textColor = skinTheme.getColor(R.color.zijin_text);
		
		invalidate();
	}
}
