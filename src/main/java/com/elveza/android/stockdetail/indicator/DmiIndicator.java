/*
 * Computes and plots the Directional Movement Index from price bars. Rolling true-range and
 * directional-move sums become PDI and MDI percentages, their spread is smoothed into ADX, and ADX
 * is averaged with a lagged copy of itself into ADXR. draw2 picks the two periods, allocates the
 * shared series and sums arrays, fills them through computeSeries, fits all four lines into one
 * vertical range and draws them inside bounds. buildLegend reads the arrays and start indexes left
 * by the latest draw2, so at least one draw must come first.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

public class DmiIndicator extends ChartIndicator {

	/**
	 * Used unless the input supplies exactly two periods: the first is the directional-sum window,
	 * the second the ADX smoothing length and the ADXR lag.
	 */
	private int[] defaultPeriods = new int[] { 14, 6 };
	/**
	 * First bar index from which PDI, MDI, ADX and ADXR are each drawn and shown in the legend.
	 */
	private int[] startIndexes;

	/**
	 * Rows are PDI, MDI, ADX and ADXR, one value per bar.
	 */
	double[][] series;
	/**
	 * Rows are the rolling sums of true range, up-move and down-move per bar, filled by
	 * computeDirectionalSums.
	 */
	double[][] sums;

	int pdiColor;
	int mdiColor;
	int adxColor;
	int adxrColor;

	public DmiIndicator(Rect b) {
		bounds = b;
		pdiColor = neutralColor;
		mdiColor = ma1Color;
		adxColor = ma2Color;
		adxrColor = legendColor;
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

		// With the defaults 14 and 6, PDI and MDI start at bar 0, ADX at 6 and ADXR at 12, because
		// ADXR looks back another second-period bars into ADX.
		startIndexes = new int[4];
		startIndexes[0] = 0;
		startIndexes[1] = 0;
		startIndexes[2] = pds[1];
		startIndexes[3] = startIndexes[2] + pds[1];

		// Reallocated on every draw so the arrays match the current bar count.
		series = new double[4][input.bars.length];
		sums = new double[3][input.bars.length];

		computeSeries(input.bars, input.bars.length, input.scale, pds);

		// if all displaying data is limited, then limited display range so min/max computing is not affected.
		if (input.startIndex < startIndexes[3]) {
			if (input.startIndex < startIndexes[2]) {
				for (int i = 0; i < Math.min(input.endIndex, startIndexes[2]); i++)
					series[2][i] = 0f;
			}
			for (int i = 0; i < Math.min(input.endIndex, startIndexes[3]); i++)
				series[3][i] = 0f;
		}

		// Each series' range runs up to endIndex and starts from the later of the visible start
		// and one bar before that series begins.
		double[] range = DataFormatter.getMaxAndMin(series[0], input.endIndex, 0f, 0f, Math.max(input.startIndex,
				startIndexes[0] - 1));
		double pdiMax = range[0];
		double pdiMin = range[1];
		range = DataFormatter.getMaxAndMin(series[1], input.endIndex, 0f, 0f, Math.max(input.startIndex,
				startIndexes[1] - 1));
		double mdiMax = range[0];
		double mdiMin = range[1];
		range = DataFormatter.getMaxAndMin(series[2], input.endIndex, 0f, 0f, Math.max(input.startIndex,
				startIndexes[2] - 1));
		double adxMax = range[0];
		double adxMin = range[1];
		range = DataFormatter.getMaxAndMin(series[3], input.endIndex, 0f, 0f, Math.max(input.startIndex,
				startIndexes[3] - 1));
		double adxrMax = range[0];
		double adxrMin = range[1];

		double max = pdiMax > mdiMax ? pdiMax : mdiMax;
		max = max > adxMax ? max : adxMax;
		max = max > adxrMax ? max : adxrMax;

		double min = pdiMin < mdiMin ? pdiMin : mdiMin;
		min = min < adxMin ? min : adxMin;
		int minFlag = min < adxrMin ? -1 : (min == adxrMin ? 0 : 1);
		min = min < adxrMin ? min : adxrMin;
		double middle = min;

		// A flat chart would make max - middle zero and divide by zero in the y mapping below, so
		// the range falls back to 0..1.
		if (max == middle) {
			max = 1f;
			middle = 0f;
		}

		maxValue = max;
		minValue = middle;

		int x = bounds.left + 1;
		int y = bounds.top;
		int height = bounds.height();
		// Puts each point near the middle of its bar; for example, barWidth 10 gives 4, so the
		// first visible point sits at bounds.left + 5.
		int xOffset = input.barWidth / 2 - 1;

		int width = input.barWidth;

		Paint strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(1.5f);

		// Each step draws a segment from bar i to bar i+1, so the loop stops one short of
		// endIndex.
		for (int i = input.startIndex; i < input.endIndex - 1; i++) {

			double xr = x + (i - input.startIndex) * width + xOffset;
			double xr2 = xr + width;

			if (i >= startIndexes[0]) {
				// Linear mapping that puts max at bounds.top and middle at the bottom edge; for
				// example, max 50, middle 10, height 100 and a value of 30 give top + 50.
				double yrFirst = (y - height * (series[0][i] - max) / (max - middle));
				double yrSecond = (y - height * (series[0][i + 1] - max) / (max - middle));

				strokePaint.setColor(pdiColor);
				canvas.drawLine((int) (xr), (int) (yrFirst), (int) (xr2), (int) (yrSecond), strokePaint);
			}

			if (i >= startIndexes[1]) {
				double yrFirst = (y - height * (series[1][i] - max) / (max - middle));
				double yrSecond = (y - height * (series[1][i + 1] - max) / (max - middle));

				strokePaint.setColor(mdiColor);
				canvas.drawLine((int) (xr), (int) (yrFirst), (int) (xr2), (int) (yrSecond), strokePaint);
			}

			if (i >= startIndexes[2]) {
				double yrFirst = (y - height * (series[2][i] - max) / (max - middle));
				double yrSecond = (y - height * (series[2][i + 1] - max) / (max - middle));

				strokePaint.setColor(adxColor);
				canvas.drawLine((float) (xr), (float) (yrFirst), (float) (xr2), (float) (yrSecond), strokePaint);
			}

			if (i >= startIndexes[3]) {
				double yrFirst = (y - height * (series[3][i] - max) / (max - middle));
				double yrSecond = (y - height * (series[3][i + 1] - max) / (max - middle));

				strokePaint.setColor(adxrColor);
				canvas.drawLine((float) (xr), (float) (yrFirst), (float) (xr2), (float) (yrSecond), strokePaint);
			}
		}

		canvas.restore();

		// Drawn after restore, so the labels are outside the clip set at the start.
		drawLabels(canvas, bounds, formatValue(max), formatValue((max + middle) / 2), formatValue(middle));

	}

	@Override
	public LegendItem[] buildLegend(int selectIdx) {
		// The fifth entry is a blank item in lineColor, and the ADX and ADXR text stays empty for
		// bars before their start index.
		LegendItem[] items = new LegendItem[5];
		items[4] = new LegendItem();
		items[4].color = lineColor;
		items[4].text = "";

		items[0] = new LegendItem();
		items[0].color = pdiColor;
		items[0].text = "PDI:" + formatValue(series[0][selectIdx]);

		items[1] = new LegendItem();
		items[1].color = mdiColor;
		items[1].text = "MDI:" + formatValue(series[1][selectIdx]);

		items[2] = new LegendItem();
		items[2].color = adxColor;
		if (selectIdx >= startIndexes[2])
			items[2].text = "ADX:" + formatValue(series[2][selectIdx]);
		else
			items[2].text = "";

		items[3] = new LegendItem();
		items[3].color = adxrColor;
		if (selectIdx >= startIndexes[3])
			items[3].text = "ADXR:" + formatValue(series[3][selectIdx]);
		else
			items[3].text = "";

		return items;
	}

	/**
	 * Fills series in place from bars and the sums field, so draw2 must first size both arrays to
	 * at least len. Prices are divided by 10^scale; for example, scale 2 turns a close of 1234
	 * into 12.34.
	 */
	public void computeSeries(KLineBar bars[], int len, int scale, int[] pds) {
		int factor = 1;
		for (int i = 0; i < scale; i++)
			factor *= 10;

		// With no bars, every series stays zero.
		if (len < 1)
			return;

		computeDirectionalSums(bars, sums, len, pds[0], factor);

		double[] cp = new double[len];

		// When the true-range sum is zero, PDI and MDI keep their earlier values, which are zero
		// in fresh arrays. cp, the DX, stays 0 when both are zero. For example, PDI 30 and MDI 10
		// give 20*100/40 = 50.
		for (int i = 0; i < len; i++) {
			if (sums[0][i] != 0) {
				series[0][i] = sums[1][i] * 100 / sums[0][i];
				series[1][i] = sums[2][i] * 100 / sums[0][i];
			}
			if (series[0][i] + series[1][i] != 0) {
				double t = Math.abs(series[1][i] - series[0][i]) * 100;
				cp[i] = t / (series[1][i] + series[0][i]);
			}
		}

		// Row 2 is replaced by the moving average of DX over the second period. ADXR then averages
		// each ADX value with the one that many bars earlier, and earlier bars stay zero.
		series[2] = StockIndicatorMath.movingAverage(cp, pds[1]);
		for (int i = pds[1]; i < len; i++)
			series[3][i] = (series[2][i] + series[2][i - pds[1]]) / 2f;

	}

	/**
	 * Writes into sums the totals over the last period bars. Near the start the window uses fewer
	 * bars, so index 0 sums only itself.
	 */
	private void computeDirectionalSums(KLineBar bars[], double sums[][], int len, int period, int denominator) {

		double range[][] = new double[3][len];
		// The first bar has no previous close, so its true range is just high minus low and its
		// moves are zero.
		range[0][0] = (bars[0].high - bars[0].low) * 1.0 / denominator;
		range[1][0] = range[2][0] = 0f; // pdm,mdm

		for (int i = 1; i < len; i++) {
			// True range: the largest of high-low and the gaps from the previous close to this
			// high and to this low.
			range[0][i] = (Math.max(Math.max((bars[i].high - bars[i].low), Math.abs(bars[i].high - bars[i - 1].close)),
					Math.abs(bars[i].low - bars[i - 1].close)))
					* 1.0 / denominator;
		}

		for (int i = 1; i < len; i++) {
			// The up-move is this high over the previous high, and the down-move is the previous
			// low over this low.
			range[1][i] = (bars[i].high - bars[i - 1].high) * 1.0 / denominator;
			range[2][i] = (bars[i - 1].low - bars[i].low) * 1.0 / denominator;
		}

		// Each window is summed afresh, which costs up to period steps per bar.
		for (int i = 0; i < len; i++) {
			int start = Math.max(i - period + 1, 0);

			double[] rollingSum = new double[] { 0f, 0f, 0f };
			for (int j = start; j <= i; j++) {
				rollingSum[0] += range[0][j];
				// A bar adds only its larger move, and only if that move is positive; equal moves
				// add to neither sum, so up 3 and down 3 count nothing.
				if (range[1][j] > 0 && range[1][j] > range[2][j]) {
					rollingSum[1] += range[1][j];
				}
				if (range[2][j] > 0 && range[1][j] < range[2][j]) {
					rollingSum[2] += range[2][j];
				}
			}
			sums[0][i] = rollingSum[0];
			sums[1][i] = rollingSum[1];
			sums[2][i] = rollingSum[2];
		}
	}

	@Override
	public String getName() {
		return "DMI";
	}

}
