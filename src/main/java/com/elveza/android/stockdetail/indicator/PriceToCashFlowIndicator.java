/*
 * Plots the price-to-cash-flow (TTM) value of each visible bar as a connected line between the
 * visible maximum and minimum, with a dashed line at the visible average. draw2 fills ttmValues
 * and averageValue, and buildLegend reads them afterwards. A constant series is handled by
 * widening the range before any y is computed, so every later mapping divides by a non-zero span.
 * drawHint shows a centred message instead of the chart and clears ttmValues, which blanks the
 * legend's current value.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.android.util.AppContextHolder;

/**
 * 市现率
 * 
 */

public class PriceToCashFlowIndicator extends ChartIndicator {

	/**
	 * One entry per bar, holding priceToCashFlowTtm divided by 10000; rebuilt on every draw2.
	 */
	private double[] ttmValues;
	/**
	 * Mean of the last drawn range, or 0 when that range was empty.
	 */
	private double averageValue = 0;

	public PriceToCashFlowIndicator(Rect bounds) {
		this.bounds = bounds;
	}

	@Override
	public void draw2(Canvas canvas, final IndicatorInput input) {
		ttmValues = extractTtmValues(input.bars, input.scale);
		if (ttmValues == null) {
			return;
		}
		double maxValue = StockIndicatorMath.maxInRange(ttmValues, input.startIndex, input.endIndex);
		double minValue = StockIndicatorMath.minInRange(ttmValues, input.startIndex, input.endIndex);
		// For example, a constant 5 becomes the span 4 to 6, and every point lands at bounds_top
		// plus half the height.
		if (maxValue == minValue) {
			// A flat series is drawn in the middle of a one-unit range on each side.
			maxValue += 1;
			minValue -= 1;
		}
		// Stored after the widening, so these fields match the span actually drawn.
		this.maxValue = maxValue;
		this.minValue = minValue;


		int bounds_left = bounds.left;
		int bounds_top = bounds.top;
		int bounds_height = bounds.height();
		int bounds_centerX_offset = input.barWidth / 2 - 1; // 中间一个像素
		int bounds_intervalWidth = input.barWidth;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);

		double average = 0;
		// Every visible value is added to the average, but a segment is drawn only to the next
		// index, so the last visible bar adds to the sum without starting a segment.
		for (int i = input.startIndex; i < input.endIndex; ++i) {
			average += ttmValues[i];
			if (i < input.endIndex - 1) {
				// 从左到右
				double startX = bounds_left + (i - input.startIndex) * bounds_intervalWidth + bounds_centerX_offset;
				double endX = startX + bounds_intervalWidth;

				// Maps maxValue to bounds_top and minValue to the bottom edge; with height 200 and
				// a span of 4 to 6, a value of 5 lies 100 pixels down.
				double start_y = bounds_top - (bounds_height * (ttmValues[i] - maxValue)) / (maxValue - minValue);
				double end_y = bounds_top - (bounds_height * (ttmValues[i + 1] - maxValue)) / (maxValue - minValue);
				paint.setColor(neutralColor);
				canvas.drawLine((int) startX, (int) start_y, (int) endX, (int) end_y, paint);
			}
		}
		if (input.endIndex > input.startIndex) {
			averageValue = average / (input.endIndex - input.startIndex);
			// averageY is measured from the top of the bounds, which is why the dashed line is
			// drawn at bounds_top plus averageY.
			int averageY = toY(bounds_height, averageValue, maxValue, minValue);
			drawDashedLine(canvas, bounds_left, bounds.right, (bounds_top + averageY));
		} else {
			averageValue = 0;
		}
		drawLabels(canvas, bounds, formatValue(maxValue), formatValue((maxValue + minValue) / 2.0), formatValue(minValue));
	}

	@Override
	public LegendItem[] buildLegend(int dataIndex) {
		LegendItem[] ret = new LegendItem[2];
		ret[0] = new LegendItem();
		ret[0].color = neutralColor;
		// dataIndex must lie inside the bar array. The text is empty while ttmValues is null, as
		// it is after drawHint.
		ret[0].text = ttmValues == null ? "" : ("当前值(TTM):" + formatValue(ttmValues[dataIndex]));
		ret[1] = new LegendItem();
		ret[1].color = lineColor;
		ret[1].text = " 平均值:" + formatValue(averageValue);
		return ret;
	}

	private static double[] extractTtmValues(KLineBar[] bars, int scale) {
		int n = bars.length;
		double[] newData = new double[n];
		for (int i = 0; i < n; i++) {
			// The cast comes before the division, so fractional ratios are kept.
			newData[i] = (double) bars[i].priceToCashFlowTtm / 10000;
		}
		return newData;
	}

	public void drawHint(Canvas canvas, byte cause) {

		if (ttmValues != null) {
			ttmValues = null;
		}
		String s;
		if (cause == 0) {
			s = "市现率指标" + "不适用于该证券";
		} else {
			// 显示指标提示文字
			s = "市现率指标" + "仅适用于日K线以上展示";
		}
		Paint p = new Paint();
		p.setColor(hintColor);
		p.setAntiAlias(true);
		p.setTextSize(AppContextHolder.getApplicationContext().getResources().getDimension(R.dimen.hint_textsize));
		p.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = p.getFontMetrics();
		float fontHeight = (float) Math.ceil(fm.descent - fm.ascent); // 字体的高度，PS：非baseline-&gt;descender的大小
		float fontWidth = p.measureText(s);
		// Centres the text horizontally. Vertically, the baseline sits half a font height below
		// the box centre, raised by the descent and then lowered by one pixel.
		canvas.drawText(s, ((bounds.right - fontWidth + bounds.left) / 2.0f), ((bounds.bottom + fontHeight + bounds.top) / 2.0f
				- p.descent() + 1), p);
	}
	
	@Override
	public String getName() {
		return "市现率";
	}
}
