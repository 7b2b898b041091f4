/*
 * Plots a running total of each bar's retailValue divided by 100 as one line. draw2 rebuilds the
 * totals, scales them to the visible window's max and min, and joins adjacent bar centres.
 * buildLegend reads the same totals by bar index, and drawHint clears them before drawing a
 * centred message.
 */
package com.elveza.android.stockdetail.indicator;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.android.util.AppContextHolder;

/**
 * 散户线指标：逐根K线累加 retailValue / 100
 */
public class RetailLineIndicator extends ChartIndicator {
	/**
	 * Entry i is the sum of retailValue/100 over bars 0..i; it is null until draw2 runs and after
	 * drawHint.
	 */
	private double[] cumulative;

	public RetailLineIndicator(Rect bounds) {
		this.bounds = bounds;
	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput data) {
		this.cumulative = computeCumulative(data.bars, data.scale);
		if (cumulative == null) {
			return;
		}

		double max, min;
		max = StockIndicatorMath.maxInRange(cumulative, data.startIndex, data.endIndex);
		min = StockIndicatorMath.minInRange(cumulative, data.startIndex, data.endIndex);
		this.maxValue = max;
		this.minValue = min;

		final int left = bounds.left;
		final int top = bounds.top;
		final int height = bounds.height();
		final int wh = data.barWidth / 2 - 1;
		final int width = data.barWidth;
		// A flat window would divide by zero, so the range becomes 1 and every point lands at top.
		final double range = (max == min) ? 1 : max - min;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);

		for (int i = data.startIndex; i < data.endIndex; i++) {
			// The loop stops at endIndex-1 because each segment also reads bar i+1.
			if (i >= data.endIndex - 1) {
				break;
			}
			double startX = left + (i - data.startIndex) * width + wh;
			double endX = startX + width;
			// With max 5, min 1 and height 80, a total of 3 maps to top+(5-3)*80/4 = top+40.
			double startY = top + (max - cumulative[i]) * height / range;
			double endY = top + (max - cumulative[i + 1]) * height / range;
			paint.setColor(neutralColor);
			canvas.drawLine((int) startX, (int) startY, (int) endX, (int) endY, paint);
		}
		drawLabels(canvas, bounds, formatValue(max), formatValue((max + min) / 2), formatValue(min));
	}

	@Override
	public LegendItem[] buildLegend(int index) {
		LegendItem[] result = { new LegendItem() };
		result[0].color = this.neutralColor;

		if (cumulative == null) {
			result[0].text = "";
		} else {
			// index must fall within the bars used by the last draw2.
			result[0].text = "" + formatValue(cumulative[index]);
		}
		return result;
	}

	/**
	 * Each entry adds the previous entry; retailValue 200, -50 and 100 give 2.0, 1.5 and 2.5.
	 */
	private static double[] computeCumulative(KLineBar[] bars, int length) {
		double[] result = new double[bars.length];
		int index = 0;
		for (int i = 0; i < result.length; i++) {
			result[i] = bars[i].retailValue / 100d;
			// index moves with i, so this reads result[i-1], and 0 for the first bar.
			double last = (index == 0) ? 0 : result[index - 1];
			result[i] += (last);
			index++;
		}
		return result;
	}

	@Override
	public String getName() {
		return "散户线";
	}

	public void drawHint(Canvas canvas, byte type) {
		// Clearing the totals makes buildLegend show empty text while the hint is displayed.
		if (cumulative != null) {
			cumulative = null;
		}

		String hintStr = "";
		// Type 0 picks the not-applicable message; any other value picks the daily-only message.
		if (type == 0) {
			hintStr += "散户线指标" + "不适用于该证券";
		} else {
			hintStr += "散户线指标" + "仅适用于日K线";
		}

		Paint localPaint = new Paint();
		localPaint.setColor(this.hintColor);
		localPaint.setAntiAlias(true);
		Resources res = AppContextHolder.getContext().getResources();
		localPaint.setTextSize(res.getDimension(R.dimen.hint_textsize));
		localPaint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = localPaint.getFontMetrics();
		float vheight = (float) Math.ceil(fm.descent - fm.ascent);

		float hintWidth = localPaint.measureText(hintStr);
		float startX = (bounds.right - hintWidth + bounds.left) / 2;
		float startY = (bounds.bottom + vheight + bounds.top) / 2 - localPaint.descent() + 1;
		canvas.drawText(hintStr, startX, startY, localPaint);
	}
}
