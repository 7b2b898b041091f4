/*
 * Computes On-Balance Volume for every bar and a moving average of it (MAOBV), then draws both as
 * lines over the visible range, scaled to their joint maximum and minimum. draw2 has to set
 * enabled before it calls computeObv, because that flag controls both the volume scaling and the
 * label formatting in formatValue. The arrays and maRanges that draw2 writes are read by
 * buildLegend, so the legend follows the last draw. Each line starts at its own first valid index:
 * 0 for OBV and the period minus one for MAOBV.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

/**
 *
 * OBV指标
 *
 */

public class ObvIndicator extends ChartIndicator {

	public ObvIndicator(Rect bounds) {
		this.bounds = bounds;
		this.obvColor = neutralColor;
		this.maColor = ma1Color;
	}

	/** 以OBV为主，MAOBV为辅 */
	double[][] obvValues;
	double[] obvBuffer;
	/** 默认周期，MA周期 */
	private int[] defaultPeriods = {30};
	/** obv开始画的位置，mobv开始画的位置 */
	private int[] maRanges;

	int obvColor;
	int maColor;

	@Override
	public void draw2(Canvas canvas, final IndicatorInput input) {	
		// Clipping keeps the line segments inside the chart. The axis labels are drawn after
		// restore, so they can sit outside it.
		canvas.save();
		canvas.clipRect(bounds);
		this.enabled = input.loaded;
		int[] maP;
		// Only a period list with exactly one element is accepted; anything else falls back to the
		// 30-bar default.
		if(input.periods != null && input.periods.length == 1) {
			maP = input.periods;
		} else {
			maP = defaultPeriods;
		}
		maRanges = new int[2];
		maRanges[0] = 0;
		// With a period of 30, MAOBV has its first value at index 29.
		maRanges[1] = maP[0] - 1;
		// 计算指标数据
		obvValues = new double[2][input.bars.length];
		obvBuffer = new double[input.bars.length];
		// computeObv replaces obvValues[1] with the moving-average array, so the zeroing of early
		// MAOBV entries below has to come after this call.
		computeObv(input.bars, input.bars.length , input.scale, maP);
		
		if (input.startIndex < this.maRanges[1]) { // 显示区间内有前N个日，将其置为0，以示区别
			if (input.startIndex< maRanges[0]) {
				for (int i = 0; i < Math.min(input.endIndex, this.maRanges[0]); i++) { // 0~N日
					obvValues[0][i] = 0;
				}
			}
			for (int i = 0; i < Math.min(input.endIndex, this.maRanges[1]); i++) { // 0~M日
				obvValues[1][i] = 0;
			}
		}

		// 计算上下限
		double[] values;
		values = DataFormatter.getMaxAndMin(obvValues[0], input.endIndex, 0, 0, Math.max(input.startIndex, maRanges[0]));
		double Y_MaxValue = values[0];
		double Y_MinValue = values[1];
		// The scale covers both lines. Each line's search starts no earlier than its own first
		// valid index.
		values = DataFormatter.getMaxAndMin(obvValues[1], input.endIndex, 0, 0, Math.max(input.startIndex, maRanges[1]));
		Y_MaxValue = Y_MaxValue > values[0] ? Y_MaxValue : values[0];
		Y_MinValue = Y_MinValue < values[1] ? Y_MinValue : values[1];
		if (Y_MaxValue == Y_MinValue) { // 可能全为零的时候
			// A flat or all-zero range is given the span 0 to 1, so the mapping below never
			// divides by zero.
			Y_MaxValue = 1;
			Y_MinValue = 0;
		}

		this.maxValue = Y_MaxValue;
		this.minValue = Y_MinValue;

		int bounds_left = bounds.left + 1;
		int bounds_top = bounds.top;
		int bounds_height = bounds.height();
		int bounds_centerX_offset = input.barWidth / 2 - 1; //中间一个像素
		int bounds_intervalWidth = input.barWidth;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);

		// Each step joins bar i to bar i+1. x is the bar's left edge plus the centre offset; for
		// example, barWidth 10 gives an offset of 4.
		for (int i = input.startIndex; i < input.endIndex - 1; ++i) {
			// 从左到右
			double startX = bounds_left + (i - input.startIndex) * bounds_intervalWidth + bounds_centerX_offset;
			double endX = startX + bounds_intervalWidth;

			if (i >= maRanges[0]) {
				// Y_MaxValue maps to the top edge and Y_MinValue to the bottom edge.
				double start_y = bounds_top - (bounds_height * (obvValues[0][i] - Y_MaxValue))
						/ (Y_MaxValue - Y_MinValue);
				double end_y = bounds_top - (bounds_height * (obvValues[0][i + 1] - Y_MaxValue))
						/ (Y_MaxValue - Y_MinValue);
				paint.setColor(obvColor);
				canvas.drawLine((int) startX, (int) start_y, (int) endX, (int) end_y, paint);
			}
			if (i >= maRanges[1]) {
				double start_y = bounds_top - (bounds_height * (obvValues[1][i] - Y_MaxValue))
						/ (Y_MaxValue - Y_MinValue);
				double end_y = bounds_top - (bounds_height * (obvValues[1][i + 1] - Y_MaxValue))
						/ (Y_MaxValue - Y_MinValue);
				paint.setColor(maColor);
				canvas.drawLine((int) startX, (int) start_y, (int) endX, (int) end_y, paint);
			}
		}
		canvas.restore();
		drawLabels(canvas, bounds, formatValue(Y_MaxValue), formatValue((Y_MaxValue + Y_MinValue) / 2.0), formatValue(Y_MinValue));
	}

	@Override
	public String formatValue(double value) {
		// Truncates to a whole number first. enabled is passed through so the labels match the
		// scaling chosen in computeObv.
		return DataFormatter.formatVolume2Hand((long) value, enabled, DataFormatter.FormatType.FORMAT_VOLUMWITHFUHAO2);
	}

	@Override
	public LegendItem[] buildLegend(int dataIndex) {
		LegendItem[] ret = new LegendItem[3];
		// The third entry is a blank placeholder in the line colour.
		ret[2] = new LegendItem();
		ret[2].color = this.lineColor;
		ret[2].text = "";
		ret[0] = new LegendItem();
		ret[0].color = obvColor;
		// An index before a line's first valid value gets empty text. dataIndex must lie inside
		// the bar array from the last draw.
		if (dataIndex >= maRanges[0]) {
			ret[0].text = "OBV:" + formatValue(obvValues[0][dataIndex]);
		} else {
			ret[0].text = "";
		}
		ret[1] = new LegendItem();
		ret[1].color = maColor;
		if (dataIndex >= maRanges[1]) {
			ret[1].text = "MAOBV:" + formatValue(obvValues[1][dataIndex]);
		} else {
			ret[1].text = "";
		}
		return ret;
	}

	/**
	 * 计算OBV指标。
	 *
	 * @param kLineItems
	 *            K线数据。
	 * @param n
	 *            数据长度。
	 * @param maPeriods
	 *            MAOBV周期。
	 */
	private void computeObv(KLineBar[] kLineItems, int n, int scale, int[] maPeriods) {

		// Holds the signed volume contribution of each bar.
		double deltaTypicalPrice[] = new double[n];

		// A higher close than the previous bar adds the volume, an equal close adds nothing, and a
		// lower close subtracts it. The first bar has no previous close, so it always subtracts
		// its volume.
		for (int i = 0; i < n; i++) {

			// 生成deltaTypicalPrice
			if (i != 0) {
				// 第二天开始
				if (kLineItems[i - 1].close <= kLineItems[i].close) {
					if (kLineItems[i - 1].close < kLineItems[i].close) {
						// 今天的价格上涨
						deltaTypicalPrice[i] = kLineItems[i].volume * 1F;
					} else {
						deltaTypicalPrice[i] = 0;
					}
				} else {
					// 今天的价格下跌
					deltaTypicalPrice[i] = kLineItems[i].volume * (-1F);
				}
			} else {
				// 第一天价格为减
				deltaTypicalPrice[i] = kLineItems[i].volume * (-1F);
			}

			// OBV的成交量换算
			if (enabled) {
				// When enabled, each contribution is divided by 100 before it is accumulated.
				deltaTypicalPrice[i] /= 10 * 10;
			}
		}

		// 填充OBV数组
		this.obvValues[0][0] = deltaTypicalPrice[0];
		// Running sum: volumes 100, 200 and 300 with closes 10, 11 and 11 give deltas -100, +200
		// and 0, so OBV is -100, 100, 100.
		for (int i = 1; i < n; i++) {
			obvValues[0][i] = obvValues[0][i - 1] + deltaTypicalPrice[i];
		}

		// 生成OBV的协均线
		double[] inData = obvValues[0];
		// Replaces the row allocated in draw2 with the array returned by movingAverage.
		obvValues[1] = StockIndicatorMath.movingAverage(inData, maPeriods[0]);
	}

	@Override
	public String getName() {
		return "OBV";
	}
}
