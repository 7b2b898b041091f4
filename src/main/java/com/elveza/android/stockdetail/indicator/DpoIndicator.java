/*
 * Computes and plots the Detrended Price Oscillator: each close minus an earlier value of its
 * moving average, drawn together with a moving average of that oscillator. draw2 picks the two
 * periods, allocates oscillators and smoothed, fills them through computeSeries, fits both lines
 * into one range and draws them inside bounds. buildLegend reads oscillators and the start indexes
 * from the latest draw2, so a draw must come first.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

public class DpoIndicator extends ChartIndicator {

	/**
	 * The first period is the price moving-average length, the second the smoothing length of the
	 * MADPO line.
	 */
	private int[] defaultPeriods = new int[] { 20, 6 };
	private int[] startIndexes;

	/**
	 * Row 0 is DPO and row 1 its moving average, one value per bar.
	 */
	double[][] oscillators;
	double[] smoothed;

	int dpoColor;
	int madpoColor;

	public DpoIndicator(Rect b) {
		bounds = b;
		dpoColor = neutralColor;
		madpoColor = ma1Color;
	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput input) {

		canvas.save();
		canvas.clipRect(bounds);
		int[] pds;

		if (input.periods != null && input.periods.length == 2) {
			pds = input.periods;
		} else {
			pds = defaultPeriods;
		}

		startIndexes = new int[2];
		// With the defaults 20 and 6, DPO starts at 20 + 10 = 30 and MADPO at 30 + 6 - 1 = 35.
		startIndexes[0] = pds[0] + Math.round(pds[0] / 2.f);
		startIndexes[1] = startIndexes[0] + pds[1] - 1;

		oscillators = new double[2][input.bars.length];
		smoothed = new double[input.bars.length];

		computeSeries(input.bars, input.bars.length, input.scale, pds);

		// if all displaying data is limited, then limited display range so
		// min/max computing is not affected.
		if (input.startIndex < startIndexes[1]) {
			if (input.startIndex < startIndexes[0]) {
				for (int i = 0; i < Math.min(input.endIndex, startIndexes[0]); i++)
					oscillators[0][i] = 0f;
			}

			for (int i = 0; i < Math.min(input.endIndex, startIndexes[1]); i++)
				oscillators[1][i] = 0f;
		}

		// Each line's range runs up to endIndex and starts from the later of the visible start and
		// one bar before that line begins.
		double[] range = DataFormatter.getMaxAndMin(oscillators[0], input.endIndex, 0f, 0f,
				Math.max(input.startIndex, startIndexes[0] - 1));
		double dpoMax = range[0];
		double dpoMin = range[1];
		range = DataFormatter.getMaxAndMin(oscillators[1], input.endIndex, 0f, 0f, Math.max(input.startIndex,
				startIndexes[1] - 1));
		double madpoMax = range[0];
		double madpoMin = range[1];

		double max = dpoMax > madpoMax ? dpoMax : madpoMax;

		double min = dpoMin < madpoMin ? dpoMin : madpoMin;

		// Equal bounds would divide by zero in the y mapping, so the range falls back to 0..1.
		if (max == min) {
			max = 1f;
			min = 0f;
		}

		maxValue = max;
		minValue = min;

		int x = bounds.left + 1;
		int y = bounds.top;
		int height = bounds.height();
		int xOffset = input.barWidth / 2 - 1;

		int width = input.barWidth;

		Paint strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(1.5f);

		// Each step joins bar i to bar i+1, so the loop ends one bar before endIndex.
		for (int i = input.startIndex; i < input.endIndex - 1; i++) {

			double xr = x + (i - input.startIndex) * width + xOffset;
			double xr2 = xr + width;

			if (i >= startIndexes[0]) {
				// Maps max to bounds.top and min to the bottom edge; a value halfway between them
				// lands at mid-height.
				double yrFirst = (y - height * (oscillators[0][i] - max) / (max - min));
				double yrSecond = (y - height * (oscillators[0][i + 1] - max) / (max - min));

				strokePaint.setColor(dpoColor);
				canvas.drawLine((int) (xr), (int) (yrFirst), (int) (xr2), (int) (yrSecond), strokePaint);
			}

			if (i >= startIndexes[1]) {
				double yrFirst = (y - height * (oscillators[1][i] - max) / (max - min));
				double yrSecond = (y - height * (oscillators[1][i + 1] - max) / (max - min));

				strokePaint.setColor(madpoColor);
				canvas.drawLine((int) (xr), (int) (yrFirst), (int) (xr2), (int) (yrSecond), strokePaint);
			}

		}

		canvas.restore();

		drawLabels(canvas, bounds, formatValue(max), formatValue((max + min) / 2), formatValue(min));

	}

	@Override
	public LegendItem[] buildLegend(int selectIdx) {
		LegendItem[] items = new LegendItem[3];
		// The third entry is a blank item in lineColor, and each text stays empty before its
		// line's start index.
		items[2] = new LegendItem();
		items[2].color = lineColor;
		items[2].text = "";

		items[0] = new LegendItem();
		items[0].color = dpoColor;
		if (selectIdx >= startIndexes[0])
			items[0].text = "DPO:" + formatValue(oscillators[0][selectIdx]);
		else
			items[0].text = "";

		items[1] = new LegendItem();
		items[1].color = madpoColor;
		if (selectIdx >= startIndexes[1])
			items[1].text = "MADPO:" + formatValue(oscillators[1][selectIdx]);
		else
			items[1].text = "";

		return items;
	}

	/**
	 * Prices are divided by 10^scale before averaging; with no bars the arrays stay zero.
	 */
	private void computeSeries(KLineBar[] bars, int len, int scale, int[] pds) {

		if (len < 1)
			return;

		int factor = 1;
		for (int i = 0; i < scale; i++)
			factor *= 10;

		double[] cp = new double[len];
		for (int i = 0; i < len; i++) {
			cp[i] = bars[i].close * 1.0 / factor;
			// These leading DPO values have no shifted average to subtract, and fresh arrays
			// already hold zero there.
			if (i < pds[0] / 2 + 1)
				oscillators[0][i] = 0;

		}

		smoothed = StockIndicatorMath.movingAverage(cp, pds[0]);

		// Each close is paired with the average from round(p/2)+1 bars earlier; with period 20 the
		// first value is at bar 11, close[11] minus smoothed[0].
		for (int i = Math.round(pds[0] / 2.f) + 1; i < len; i++)
			oscillators[0][i] = cp[i] - smoothed[i - Math.round(pds[0] / 2.f) - 1];

		// MADPO smooths DPO over the second period, including DPO's leading zeros.
		oscillators[1] = StockIndicatorMath.movingAverage(oscillators[0], pds[1]);

	}

	@Override
	public String getName() {
		return "DPO";
	}

}
