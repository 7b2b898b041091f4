/*
 * Draws the SKDJ oscillator inside a clipped rectangle. draw2 chooses the two periods, and
 * computeKdj fills K and D for every bar. The visible window then sets the vertical scale, and K
 * and D are drawn as segments between adjacent bar centres. The series and the chosen periods stay
 * in fields so buildLegend can read them by bar index, so draw2 must run before buildLegend.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

/**
 * SKDJ 指标：K 为收盘位置百分比经两次平滑，D 为 K 的移动平均，周期默认 {9, 3}
 */
public class KdjIndicator extends ChartIndicator {

	private int[] defaultPeriods = { 9, 3 };
	/**
	 * Row 0 holds K and row 1 holds D, with one entry per bar; it is rebuilt on every draw2.
	 */
	private double[][] kdValues;
	private int[] periods;
	int kColor, dColor;

	public KdjIndicator(Rect bounds) {
		this.bounds = bounds;
		kColor = this.neutralColor;
		dColor = this.ma1Color;
	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput data) {
		canvas.save();
		canvas.clipRect(bounds);

		// Any periods array whose length is not exactly 2 falls back to the defaults, because
		// computeKdj reads indexes 0 and 1.
		if (data.periods == null || data.periods.length != 2) {
			periods = defaultPeriods;
		} else {
			periods = data.periods;
		}
		this.kdValues = new double[2][data.bars.length];

		int length = data.bars.length;
		computeKdj(data.bars, length, periods);

		double[] maxAndMin = DataFormatter.getMaxAndMin(kdValues[0], data.endIndex, 0, 0, Math.max(data.startIndex, 0));
		final double maxK = maxAndMin[0], minK = maxAndMin[1];
		// The D range starts no earlier than periods[1]-1 because D is not drawn before that
		// index, so its early values stay out of the scale.
		maxAndMin = DataFormatter.getMaxAndMin(kdValues[1], data.endIndex, 0, 0,
				Math.max(data.startIndex, periods[1] - 1));
		final double maxD = maxAndMin[0], minD = maxAndMin[1];
		double max = (maxK > maxD) ? maxK : maxD;
		double min = (minK < minD) ? minK : minD;
		// A flat window, for example K and D all equal to 50, would make max-min zero in the Y
		// formula, so the range is forced to 0..1.
		if (max == min) {
			max = 1;
			min = 0;
		}
		this.maxValue = max;
		this.minValue = min;

		final int left = bounds.left + 1;
		final int top = bounds.top;
		final int height = bounds.height();
		final int wh = data.barWidth / 2 - 1;
		final int width = data.barWidth;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);

		// The loop stops one short of endIndex because each step draws from bar i to bar i+1.
		for (int i = data.startIndex; i < data.endIndex - 1; i++) {
			double startX = left + (i - data.startIndex) * width + wh;
			double endX = startX + width;
			// The linear map puts max at top and min at top+height; with max 80, min 20 and height
			// 120, a K of 50 lands at top+60.
			double startY = top + (max - kdValues[0][i]) * height / (max - min);
			double endY = top + (max - kdValues[0][i + 1]) * height / (max - min);
			paint.setColor(kColor);
			canvas.drawLine((int) startX, (int) startY, (int) endX, (int) endY, paint);

			if (i >= periods[1] - 1) {
				startY = top + (max - kdValues[1][i]) * height / (max - min);
				endY = top + (max - kdValues[1][i + 1]) * height / (max - min);
				paint.setColor(dColor);
				canvas.drawLine((int) startX, (int) startY, (int) endX, (int) endY, paint);
			}
		}
		canvas.restore();
		drawLabels(canvas, bounds, formatValue(max), formatValue((max + min) / 2), formatValue(min));
	}

	@Override
	public String getName() {
		return "SKDJ";
	}

	@Override
	public LegendItem[] buildLegend(int index) {
		LegendItem[] result = new LegendItem[3];
		result[2] = new LegendItem();
		result[2].color = this.lineColor;
		result[2].text = "";

		result[0] = new LegendItem();
		result[0].color = kColor;
		result[0].text = "K:" + formatValue(kdValues[0][index]);

		result[1] = new LegendItem();
		result[1].color = dColor;

		// The D text is blank for indexes before the first bar the draw loop draws D for.
		if (null != periods && index < (periods[1] - 1)) {
			result[1].text = "";
		} else {
			result[1].text = "D:" + formatValue(kdValues[1][index]);
		}
		return result;
	}

	/**
	 * K is the close-position percent over periods[0] bars, smoothed twice with an EMA of
	 * periods[1]; D is a periods[1] moving average of K. kdValues must already be allocated, which
	 * draw2 does.
	 */
	public void computeKdj(KLineBar[] bars, int length, int[] periods) {
		double[] spos = new double[length];
		for (int i = 0; i < length; i++) {
			spos[i] = StockIndicatorMath.closePositionPercent(bars, length, i, periods[0], 100);
		}
		double[] spos2 = StockIndicatorMath.smoothEma(spos, periods[1]);
		kdValues[0] = StockIndicatorMath.smoothEma(spos2, periods[1]);
		kdValues[1] = StockIndicatorMath.movingAverage(kdValues[0], periods[1]);

		// 保留两位小数
		for (int i = 0; i < length; i++) {
			// Two-decimal rounding: 53.4567 becomes 5345.67, rounds to 5346, and ends as 53.46.
			kdValues[0][i] = Math.round(kdValues[0][i] * 100) / 100d;
			kdValues[1][i] = Math.round(kdValues[1][i] * 100) / 100d;
		}
	}
}
