/*
 * Plots a money-flow sub-chart: each bar's moneyFlow is drawn as a column above or below a zero
 * line, with two moving averages of it drawn as lines. draw2 builds four series through
 * computeSeries (the raw values and three averages), may shorten the window by a configured hide
 * count, and sets the range over all four before drawing. The series field feeds buildLegend, and
 * drawHint clears it when a message replaces the data.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.android.util.AppContextHolder;

import java.math.BigDecimal;

/**
 * 资金趋势指标
 *
 */
public class MoneyTrendIndicator extends ChartIndicator {

	/**
	 * 各条线的数据、0-3分别代表四条线
	 */
	private double[][] series;
	private int[] defaultPeriods = { 5, 10, 20 };

	public MoneyTrendIndicator(Rect bounds) {
		this.bounds = bounds;
	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput input) {
		// 1.准备画布、数据
		int[] periods;
		if (input.periods == null || input.periods.length != 3) {
			periods = defaultPeriods;
		} else {
			periods = input.periods;
		}

		double[][] data = computeSeries(input.bars, periods);
		this.series = data;
		// With no bars nothing is drawn, and series stays null, so buildLegend returns empty
		// texts.
		if (data == null) {
			return;
		}

		int end = input.endIndex;
		// When the config requires trailing bars to be hidden for this stock, indicator name and
		// bar type, the window end moves back by the configured count; getName supplies the name
		// for this lookup.
		if(KLineConfigData.checkMoneyIndexNeedHide(input.stockCode,input.selectedIndex,getName(),input.type)){
			end -= KLineConfigData.getMoneyIndexHideCount(input.type);
		}

		// 2.求得纵坐标的上下限
		double highInNone = StockIndicatorMath.maxInRange(data[0], input.startIndex, end);
		double lowInNone = StockIndicatorMath.minInRange(data[0], input.startIndex, end);

		double highInTwo = StockIndicatorMath.maxInRange(data[1], input.startIndex, end);
		double lowInTwo = StockIndicatorMath.minInRange(data[1], input.startIndex, end);
		// The range covers all four series over the window, including series[3], which draw2 does
		// not plot.
		double maxValue = Math.max(highInNone, highInTwo);
		double minValue = Math.min(lowInNone, lowInTwo);

		highInTwo = StockIndicatorMath.maxInRange(data[2], input.startIndex, end);
		lowInTwo = StockIndicatorMath.minInRange(data[2], input.startIndex, end);
		maxValue = Math.max(maxValue, highInTwo);
		minValue = Math.min(minValue, lowInTwo);

		highInTwo = StockIndicatorMath.maxInRange(data[3], input.startIndex, end);
		lowInTwo = StockIndicatorMath.minInRange(data[3], input.startIndex, end);
		maxValue = Math.max(maxValue, highInTwo);
		minValue = Math.min(minValue, lowInTwo);

		// A flat range is widened by one each way so toY never divides by zero; e.g. all values 5
		// give a 4 to 6 axis.
		if (maxValue == minValue) {
			maxValue += 1;
			minValue -= 1;
		}
		this.maxValue = maxValue;
		this.minValue = minValue;

		// 3. 逐条画线
		drawBars(canvas, data[0], input.startIndex, end, input.barWidth, this.maxValue, this.minValue);
		drawLine(canvas, data[1], input.startIndex, end, input.barWidth, periods[0], ma1Color, this.maxValue,
				this.minValue);// MA1线
		drawLine(canvas, data[2], input.startIndex, end, input.barWidth, periods[1], ma2Color, this.maxValue,
				this.minValue);// MA2线

		// 4.画边线和纵坐标说明
		drawLabels(canvas, this.bounds, formatDecimal(this.maxValue, 0),
				formatDecimal((this.maxValue + this.minValue) / 2, 0), formatDecimal(this.minValue, 0));
	}

	@Override
	protected void drawLabels(Canvas canvas, Rect bounds, String top, String middle, String bottom) {

		Paint p = new Paint();
		p.setColor(lineColor);
		p.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.indication_textsize));
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetrics fm = p.getFontMetrics();
		int h = (int) Math.ceil(fm.descent - fm.ascent);

		int[] positions = new int[] { bounds.top - 2, bounds.bottom - 2 };
		String[] values = new String[] { top, bottom };
		for (int i = 0, width = positions.length; i < width; i++) {
			int position = positions[i];
			int offset = 0;
			if (i < width / 2) {
				offset = h;
			}
			canvas.drawText(formatValue(Double.parseDouble(values[i])), bounds.left + 3, position - 2 + offset, p);
		}
	}

	@Override
	public String formatValue(double value) {
		// Values above 10000 in magnitude are divided by 10000, shown with two decimals and the 亿
		// suffix; others are rounded to whole numbers with 万. For example, 25000 gives "2.50亿" and
		// -320.6 gives "-321万".
		if (Math.abs(value) > 10000) {
			return BigDecimal.valueOf(value / 10000).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "亿";
		} else {
			return BigDecimal.valueOf(value).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "万";
		}
	}

	/**
	 * 画柱状图
	 *
	 * @param canvas
	 * @param data
	 * @param startIndex
	 * @param endIndex
	 * @param barWidth
	 * @param maxValue
	 * @param minValue
	 */
	private void drawBars(Canvas canvas, double[] data, int startIndex, int endIndex, int barWidth, double maxValue,
			double minValue) {

		int startX = bounds.left, startY = bounds.top;
		int height = bounds.height();

		// zeroY is the baseline for every column and falls outside the area when the range
		// excludes zero.
		int zeroY = toY(height, 0, maxValue, minValue);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		for (int idx = startIndex; idx < endIndex; idx++) {

			int x = startX + (idx - startIndex) * barWidth;

			// Positive values rise from the zero line in upColor, while zero and negative values
			// hang below it in downColor. Each column is barWidth - 1 wide, leaving a one-pixel
			// gap.
			paint.setColor(data[idx] > 0 ? upColor : downColor);

			if (data[idx] > 0) {
				canvas.drawRect(x, startY + toY(height, data[idx], maxValue, minValue), x + barWidth - 1, startY
						+ zeroY, paint);
			} else {
				canvas.drawRect(x, startY + zeroY, x + barWidth - 1, startY
						+ toY(height, data[idx], maxValue, minValue), paint);
			}
		}
	}

	private void drawLine(Canvas canvas, double[] data, int startIndex, int endIndex, int barWidth, int period,
			int color, double maxValue, double minValue) {
		if (data == null) {
			return;
		}
		int startX = bounds.left, startY = bounds.top;
		int height = bounds.height();
		int xOffset = barWidth / 2 - 1;

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);
		paint.setColor(color);

		// With fewer points than one full period, no line is drawn.
		if (data.length < period) {
			return;
		}
		// Points before period - 1 are the averaging warm-up and are skipped; e.g. period 5 with
		// startIndex 0 starts at index 4.
		int firstValid = Math.max(startIndex, period - 1);
		int x1 = startX + (firstValid - startIndex) * barWidth + xOffset;
		int y1 = startY + toY(height, data[firstValid], maxValue, minValue);
		Path path = new Path();
		path.moveTo(x1, y1);
		// The first lineTo repeats the moveTo point; the path then joins slot centers up to end -
		// 1.
		for (int idx = firstValid; idx < endIndex; idx++) {
			int x = startX + (idx - startIndex) * barWidth + xOffset;
			int y = startY + toY(height, data[idx], maxValue, minValue);
			path.lineTo(x, y);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public LegendItem[] buildLegend(int index) {
		// Slot 0 holds the raw value with no prefix, slots 1 and 2 hold MA1 and MA2, and slot 3 is
		// an empty item in legendColor; index -1 shows a dash.
		LegendItem[] legends = new LegendItem[4];

		legends[0] = new LegendItem();
		legends[0].color = this.neutralColor;
		legends[0].text = this.series == null ? "" : ("" + (index == -1 ? DataFormatter.SYMBOL_DASH : formatValue(series[0][index])));

		legends[1] = new LegendItem();
		legends[1].color = this.ma1Color;
		legends[1].text = this.series == null ? "" : ("MA1:" + (index == -1 ? DataFormatter.SYMBOL_DASH : formatValue(series[1][index])));

		legends[2] = new LegendItem();
		legends[2].color = this.ma2Color;
		legends[2].text = this.series == null ? "" : ("MA2:" + (index == -1 ? DataFormatter.SYMBOL_DASH : formatValue(series[2][index])));

		legends[3] = new LegendItem();
		legends[3].color = legendColor;
		legends[3].text = "";

		return legends;
	}

	private static double[][] computeSeries(final KLineBar[] kLineBars, int[] periods) {

		int dataLength = kLineBars == null ? 0 : kLineBars.length;

		if (dataLength < 1)
			return null;

		double[][] series = new double[4][];

		final double[] closes = extractCloses(kLineBars);

		series[0] = closes;
		series[1] = StockIndicatorMath.movingAverage(closes, periods[0]);
		series[2] = StockIndicatorMath.movingAverage(closes, periods[1]);
		series[3] = StockIndicatorMath.movingAverage(closes, periods[2]);

		return series;
	}

	private static double[] extractCloses(final KLineBar[] kLineBars) {
		int length = kLineBars.length;
		double[] result = new double[length];
		for (int i = 0; i < length; i++) {
			final KLineBar kLineBar = kLineBars[i];
			// Reads moneyFlow, not the close price.
			result[i] = kLineBar.moneyFlow;
		}
		return result;
	}

	public void drawHint(Canvas canvas, byte type) {

		if (series != null) {
			series = null;
		}

		String hint;
		// Type 0 selects the not-applicable message; any other value selects the daily-K-only
		// message.
		if (type == 0) {
			hint = "资金趋势指标" + "不适用于该证券";
		} else {
			hint = "资金趋势指标" + "仅适用于日K线";
		}

		Paint p = new Paint();
		p.setColor(hintColor);
		p.setAntiAlias(true);
		p.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.hint_textsize));
		p.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetrics fm = p.getFontMetrics();
		float h = (float) Math.ceil(fm.descent - fm.ascent);

		float w = p.measureText(hint);
		// x = (left + right - w) / 2, e.g. left 0, right 200 and w 80 give 60; y puts the baseline
		// at the vertical middle plus half the line height, minus the descent, plus one.
		float x = (bounds.right - w + bounds.left) / 2;
		float y = (bounds.bottom + h + bounds.top) / 2 - p.descent() + 1;

		canvas.drawText(hint, x, y, p);
	}

	@Override
	public String getName() {
		return "资金趋势";
	}
}
