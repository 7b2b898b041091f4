/*
 * Draws the WR sub-chart as two lines computed over different look-back periods. draw2 fills
 * wr1Values and wr2Values through computeValues and scales both to one shared range. It strokes
 * them clipped to the chart bounds, then draws the axis labels outside the clip. buildLegend reads
 * the same arrays, so it needs an earlier draw2 or computeValues call.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

/**
 * 威廉指标，WR
 */
public class WilliamsRIndicator extends ChartIndicator {
	private double wr1Values[];
	private double wr2Values[];
	private int wr1Color;
	private int wr2Color;
	/**
	 * Periods for WR1 and WR2, used unless the caller gives exactly two.
	 */
	private int defaultPeriods[] = {10, 6};

	public WilliamsRIndicator(Rect bounds) {
		this.bounds = bounds;
		// The line colours are copied from the inherited colour fields once, here, so later
		// changes to those fields do not reach this chart.
		wr1Color = neutralColor;
		wr2Color = ma1Color;

	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput input) {
		// The clip keeps the paths inside bounds; restore removes it before the labels are drawn.
		canvas.save();
		canvas.clipRect(bounds);

		int periods[] = (input.periods != null && input.periods.length == 2) ? input.periods : defaultPeriods;

		// 计算指标值
		computeValues(input.bars, input.bars.length, periods);

		// 计算本图高、低值
		double wr1MaxAndMin[] = DataFormatter
				.getMaxAndMin(wr1Values, input.endIndex, 0.0, 0.0, Math.max(input.startIndex, periods[0]));
		// Each series is scanned from the later of startIndex and its own period, so the first
		// bars of a series are left out of the shared range.
		double wr1Max = wr1MaxAndMin[0];
		double wr1Min = wr1MaxAndMin[1];
		double wr2MaxAndMin[] = DataFormatter
				.getMaxAndMin(wr2Values, input.endIndex, 0.0, 0.0, Math.max(input.startIndex, periods[1]));
		double wr2Max = wr2MaxAndMin[0];
		double wr2Min = wr2MaxAndMin[1];
		double maxValue = wr1Max > wr2Max ? wr1Max : wr2Max;
		double minValue = wr1Min < wr2Min ? wr1Min : wr2Min;
		// A flat window falls back to a fixed range of 0 to 1 rather than widening around the
		// value.
		if (maxValue == minValue) {
			maxValue = 1;
			minValue = 0;
		}

		this.maxValue = maxValue;
		this.minValue = minValue;

		// The +1 shifts every point one pixel to the right of the bounds edge.
		int left = bounds.left + 1;
		int top = bounds.top;
		int heigth = bounds.height();
		int halfBar = input.barWidth / 2 - 1;
		int barWidth = input.barWidth;

		Paint chartPaint = new Paint();
		chartPaint.setStyle(Paint.Style.STROKE);
		chartPaint.setAntiAlias(true);
		chartPaint.setStrokeWidth(1.5f);

		// 绘制
		Path wr1Path = new Path();
		// Each path starts with moveTo at its first visible point and goes on with lineTo, so no
		// segment is drawn from the canvas origin.
		boolean wr1PathMove = false;
		Path wr2Path = new Path();
		boolean wr2PathMove = false;
		for (int i = input.startIndex; i < input.endIndex; i++) {
			double hintX = left + (i - input.startIndex) * barWidth + halfBar;
			double barY;
			// 指标wr1
			barY = top - heigth * (wr1Values[i] - maxValue) / (maxValue - minValue);
			// barY maps maxValue to top and minValue to top + height; with max 100, min 0, height
			// 200 and a value of 25, barY = top + 150.
			if (!wr1PathMove) {
				wr1PathMove = true;
				wr1Path.moveTo((float) hintX, (float) barY);
			} else {
				wr1Path.lineTo((float) hintX, (float) barY);
			}
			// 指标wr2
			barY = top - heigth * (wr2Values[i] - maxValue) / (maxValue - minValue);
			if (!wr2PathMove) {
				wr2PathMove = true;
				wr2Path.moveTo((float) hintX, (float) barY);
			} else {
				wr2Path.lineTo((float) hintX, (float) barY);
			}
		}
		chartPaint.setColor(wr1Color);
		canvas.drawPath(wr1Path, chartPaint);
		chartPaint.setColor(wr2Color);
		canvas.drawPath(wr2Path, chartPaint);

		canvas.restore();
		// The labels are drawn after restore, so the clip does not limit them.
		drawLabels(canvas, bounds, formatValue(maxValue), formatValue((maxValue + minValue) / 2), formatValue(minValue));
	}

	/*
	 * (non-Javadoc)
	 * @see com.elveza.android.stockdetail.indicator.ChartIndicator#buildLegend(int)
	 */
	@Override
	public LegendItem[] buildLegend(int index) {
		// index must be a valid bar position, and the arrays must already have been computed.
		LegendItem o[] = new LegendItem[2];
		o[0] = new LegendItem();
		o[0].color = wr1Color;
		o[0].text = "WR1:" + formatValue(wr1Values[index]);
		o[1] = new LegendItem();
		o[1].color = wr2Color;
		o[1].text = "WR2:" + formatValue(wr2Values[index]);
		return o;
	}

	@Override
	public String getName() {
		return "WR";
	}

	public void computeValues(KLineBar bars[], int barCount, int periods[]) {
		// Empty or missing input leaves both arrays as they were.
		if (barCount <= 0 || bars == null) {
			return;
		}
		wr1Values = new double[barCount];
		wr2Values = new double[barCount];
		for (int i = 0; i < barCount; i++) {
			// Both series use the same bars and the same last argument, 0, and differ only in
			// period.
			wr1Values[i] = StockIndicatorMath.closePositionPercentInverse(bars, barCount, i, periods[0], 0);
			wr2Values[i] = StockIndicatorMath.closePositionPercentInverse(bars, barCount, i, periods[1], 0);
		}
	}

}
