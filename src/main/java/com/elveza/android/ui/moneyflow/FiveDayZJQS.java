/*
 * Draws a bar chart of at most five entries. Each entry is an int pair: index 0 is printed as a
 * label along the bottom, and index 1 is drawn as a bar above or below a centre baseline. setData
 * stores the rows and requests a redraw. onDraw reads the measured size, narrows the width to
 * 13/14 and calls drawChart, which paints the background, then the labels, the baseline, and for
 * each entry a bar scaled against the largest absolute value, with its formatted value placed
 * beside the baseline. Colors arrive through reSkin. Attaching registers the view with its
 * BaseSkinActivity context; detaching unregisters it and drops the Paint, after which drawChart
 * returns early.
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

public class FiveDayZJQS extends View implements SkinChangeListener {
	// 4个类别名（此视图未使用）
	private static final String[] labels = new String[] { "净超大", "净大单", "净中单",
			"净小单" };
	/**
	 * Set by drawLabels on every draw and read afterwards by drawChart and computeBarY, so
	 * drawLabels must run before the baseline and the bars are placed.
	 */
	private float textHeight;
	private float textColumnWidth;
	/**
	 * Rows of {label number, value}; null or more than five rows draws a no-data message instead.
	 */
	private int[][] data;
	protected Paint paint = new Paint();
	protected int[] barColors = new int[2];
	protected int backgroundColor;
	protected int textColor;

	/**
	 * Filled in by onDraw from the measured size; while either is zero, drawChart draws nothing.
	 */
	protected int width = 0;
	protected int height = 0;

	protected boolean detached = false;
	/**
	 * maxValue is recomputed from the absolute values; minValue is never reassigned, so bars scale
	 * as |value| / maxValue.
	 */
	private float maxValue = 0;
	private float minValue = 0;

	public FiveDayZJQS(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public FiveDayZJQS(Context context) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void drawChart(Canvas canvas, int[][] data) {
		if (detached == true || width <= 0 || height <= 0)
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
		// A null array or one with more than five rows shows a centered placeholder message; an
		// empty array takes the other branch and draws only the baseline.
		if (data == null || data.length>5) {
			paint.setTextSize(res
					.getDimension(R.dimen.homelistitemtitle));
			paint.setColor(textColor);
			canvas.drawText("暂无该数据",
					(width - paint.measureText("暂无该数据")) / 2,
					height / 2 - 3, paint);
		} else {
			paint.setTextSize(res
					.getDimension(R.dimen.histogramchart_textsize));
			drawLabels(canvas);
			paint.setColor(textColor);
			// The baseline sits halfway up the area above the label row: height 200 with
			// textHeight 20 puts it at y = 90.
			canvas.drawLine(0, (height - textHeight) / 2, width,
					(height - textHeight) / 2, paint);
			updateMax(toAbsValues(data));
			Logger2.log("FiveDayZJQS", "max1=" + maxValue + "   min1=" + minValue);
			
			// Each bar extends the width of "88" to either side of its center x.
			float textWidth = paint.measureText("88");
			// The pitch divides the width left of the label column into four steps, which gives
			// five slots. Each missing entry shifts the start right by half a pitch, so 3 entries
			// start one pitch in and stay centered.
			float xpos = (width - textColumnWidth) / 4;
			float x = textColumnWidth / 2 + (5 - data.length)*xpos/2;
			float bottomWidth = 0;
			Paint.FontMetrics metrics = paint.getFontMetrics();
			float fontHeight = (float) Math.ceil(metrics.descent - metrics.top);

			for (int[] doubles : data) {
				// draw bar
				paint.setStyle(Paint.Style.FILL);
				// When every value is zero, maxValue is 0 and the result is not a number, but zero
				// values take the text-only branch, which never reads barheight.
				float barheight = computeBarY(Math.abs(doubles[1])-minValue, maxValue-minValue, doubles[1]);
				if (doubles[1] > 0) {
					// A bar that would end within 1px of its base is moved to 2px above the
					// baseline, so a tiny value still shows a 1px bar.
					if (Math.abs(barheight - (((height - textHeight) / 2) - 1)) < 1) {
						barheight = ((height - textHeight) / 2) - 1 - 1;
					}
					// Both gradient stops use the same color, so the bar is filled with a single
					// solid color.
					int[] isPressedColors = new int[] { barColors[0],
							barColors[0] };
					LinearGradient shader = new LinearGradient(0f, barheight,
							0, ((height - textHeight) / 2) - 1, // 设置渐变结束点的坐标
							isPressedColors, null, Shader.TileMode.REPEAT);
					paint.setShader(shader);
					paint.setColor(barColors[0]);
					canvas.drawRect(x - textWidth, barheight,
							x + textWidth, ((height - textHeight) / 2) - 1,
							paint);
					paint.setShader(null);
					bottomWidth = paint.measureText(formatValue(doubles[1]));
					// Positive values are labeled just below the baseline, and negative ones just
					// above it, on the side opposite the bar.
					canvas.drawText(formatValue(doubles[1]), x
							- bottomWidth / 2, (height - textHeight) / 2
							+ fontHeight * 3 / 4, paint);
				} else if (doubles[1] < 0) {
					if (Math.abs(barheight - (((height - textHeight) / 2) + 1)) < 1) {
						barheight = ((height - textHeight) / 2) + 1 + 1;
					}
					int[] isPressedColors = new int[] { barColors[1],
							barColors[1] };
					LinearGradient shader = new LinearGradient(0f, ((height - textHeight) / 2) + 1, 0, barheight, // 设置渐变结束点的坐标
							isPressedColors, null, Shader.TileMode.REPEAT);
					paint.setShader(shader);
					paint.setColor(barColors[1]);
					canvas.drawRect(x - textWidth,
							((height - textHeight) / 2) + 1, x + textWidth,
							barheight, paint);
					paint.setShader(null);
					bottomWidth = paint.measureText(formatValue(doubles[1]));
					canvas.drawText(formatValue(doubles[1]), x
							- bottomWidth / 2, (height - textHeight) / 2
							- fontHeight / 4, paint);
				} else {
					paint.setColor(textColor);
					bottomWidth = paint.measureText(formatValue(doubles[1]));
					canvas.drawText(formatValue(doubles[1]), x
							- bottomWidth / 2, (height - textHeight) / 2
							- fontHeight / 4, paint);
				}
				x += xpos;
			}
			paint.setAntiAlias(false);
		}
	}

	private int[] toAbsValues(int[][] value) {
		int[] newValue = new int[value.length];
		for (int i = 0, len = value.length; i < len; i++) {
			newValue[i] = Math.abs(value[i][1]);
		}
		return newValue;
	}

	/**
	 * Reads the data field rather than drawChart's argument, and sets textHeight and
	 * textColumnWidth as a side effect. A label number longer than four characters keeps only the
	 * part after its fourth character, so 123456 prints as "56".
	 */
	private void drawLabels(Canvas canvas) {
		paint.setColor(textColor);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		textHeight = (float) Math.ceil(metrics.descent - metrics.top);
		textColumnWidth = paint.measureText("88888888");
		float textWidth = paint.measureText("0504");
		float xpos = (width - textColumnWidth) / 4;
		float x = textColumnWidth / 2 - textWidth / 2 + (5 - data.length)*xpos/2;
		for (int i = 0, len = data.length; i < len; i++) {
			String date = String.valueOf(data[i][0]);
			if(date.length()>4)
			date = date.substring(4, date.length());
			canvas.drawText(date, x, height - 3, paint);
			x += xpos;
		}
	}

	/**
	 * Null input or more than five values leaves the previous maximum in place; otherwise the
	 * search starts from Integer.MIN_VALUE.
	 */
	private void updateMax(int[] doubleValues) {
		if(doubleValues == null || doubleValues.length > 5)
			return;
		maxValue = Integer.MIN_VALUE;
		for (int d : doubleValues) {
			if (d > maxValue) {
				maxValue = d;
			}
		}
	}

	/**
	 * The context must be a BaseSkinActivity; the cast throws otherwise. Attaching gives the view
	 * a fresh Paint, because detaching sets it to null.
	 */
	@Override
	protected void onAttachedToWindow() {
		detached = false;

		paint = new Paint();
		maxValue = Integer.MIN_VALUE;

		super.onAttachedToWindow();

		((BaseSkinActivity) getContext()).addCustomView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Marking detached first makes any later drawChart call return before it touches the null
		// paint.
		markDetached();

		super.onDetachedFromWindow();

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
		// Integer arithmetic narrows the chart width: 700 becomes 700 * 13 / 14 = 650, so the
		// background and bars stop short of the right edge.
		width = width * 13 / 14;
		Logger2.log("FiveDayZJQS", "width=" + width + "   height=" + height);
		drawChart(canvas, data);
	}

	public void setData(int[][] data) {
		this.data = data;
		// postInvalidate lets setData be called from a thread other than the UI thread.
		this.postInvalidate();
	}

	/**
	 * Positive values rise from the baseline by (half height - 2) times the ratio, and negative
	 * values fall by the same amount. With the baseline at 90 and a ratio of 0.5, a positive value
	 * ends at 90 - 88 * 0.5 = 46 and a negative one at 134.
	 */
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

	private String formatValue(int size) {
		return MoneyFlowFormatter.format(String.valueOf(size));
	}

	@Override
	public void reSkin(SkinTheme skinTheme) {
		// Index 0 colors bars for positive values and index 1 bars for negative values.
		// invalidate, unlike postInvalidate, must be called on the UI thread.
		barColors[0] = skinTheme.getColor(R.color.zijin_red);
		barColors[1] = skinTheme.getColor(R.color.zijin_green);
		backgroundColor = skinTheme.getColor(R.color.zijin_background);
		textColor = skinTheme.getColor(R.color.zijin_text);

		invalidate();
	}
}
