/*
 * Draws a candlestick price chart with two smoothed lines on top, and supplies the legend and axis
 * labels for it. draw2 stores the input and chooses the two periods. It then computes both series
 * with StockIndicatorMath.dualSmoothed and fits a vertical scale over the visible series and the
 * bar highs and lows. Finally it paints each visible bar and joins each series between
 * neighbouring bars. buildLegend and formatValue read the values and input that draw2 sets, so
 * draw2 has to run first.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.stock.util.StockMarketUtil;

import java.text.DecimalFormat;

public class ExpmaChart extends ChartIndicator {

	/**
	 * Used unless the input gives exactly two periods; here the periods do not change where the
	 * scale search or the line drawing starts.
	 */
	private int[] defaultPeriods = { 12, 50 };

	public ExpmaChart(Rect bounds) {
		this.bounds = bounds;
		ema1Color = neutralColor;
		ema2Color = ma1Color;
	}

	int ema1Color;
	int ema2Color;

	/**
	 * Two series from dualSmoothed, indexed by bar position: row 0 is drawn in ema1Color and row 1
	 * in ema2Color.
	 */
	double[][] values;

	@Override
	public void draw2(Canvas canvas, IndicatorInput parameter) {
		canvas.save();
		canvas.clipRect(bounds);
		input = parameter;
		int[] periods;
		if (input.periods != null && input.periods.length == 2) {
			periods = input.periods;
		} else
			periods = defaultPeriods;

		values = StockIndicatorMath.dualSmoothed(input.bars, input.scale,
				periods);
		// unit is 10 raised to input.scale (scale 3 gives 1000) and is passed to highLowRange.
		int unit = 1;
		for (int i = 0; i < input.scale; i++) {
			unit *= 10;
		}
		// Both series are scanned from max(startIndex, 0), so every visible bar counts toward the
		// scale.
		double[] range1 = DataFormatter.getMaxAndMin(values[0], input.endIndex,
				0, 0, Math.max(input.startIndex, 0));
		double max1 = range1[0];
		double min1 = range1[1];
		double[] range2 = DataFormatter.getMaxAndMin(values[1], input.endIndex,
				0, 0, Math.max(input.startIndex, 0));
		double max2 = range2[0];
		double min2 = range2[1];

		double[] range = StockIndicatorMath.highLowRange(input.bars,
				input.endIndex, Math.max(input.startIndex, 0), unit);
		double priceMax = range[0];
		double priceMin = range[1];
		// The scale spans both series and the price range, with no replacement of a zero minimum.
		double max = max1 > max2 ? max1 : max2;
		max = max > priceMax ? max : priceMax;

		double min = min1 < min2 ? min1 : min2;
		min = min < priceMin ? min : priceMin;
		// Equal bounds would zero every max - min divisor below, so a 0..1 range is used instead.
		if (max == min) {
			max = 1;
			min = 0;
		}
		this.maxValue = max;
		this.minValue = min;
		int x = bounds.left;
		int y = bounds.top;
		int height = bounds.height();
		int centerPadding = input.barWidth / 2 - 1;
		int barWidth = input.barWidth;
		int xUnit = barWidth;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);
		double tx1, ty1, ty2;
		for (int i = input.startIndex; i < input.endIndex; i++) {
			tx1 = x + (i - input.startIndex) * barWidth;
			double tx2 = tx1 + input.barWidth;
			// With top 10, height 200, max 50 and min 40, a price of 45 maps to y 110; max maps to
			// the top edge and min to the bottom.
			ty1 = y - height
					* (DataFormatter.longToDouble(this.input.bars[i].close,
							this.input.scale) - max) / (max - min);
			ty2 = y - height
					* (DataFormatter.longToDouble(this.input.bars[i].open,
							this.input.scale) - max) / (max - min);
			// Up when close is above open and down when close is below open; a flat bar compares
			// its close with the previous bar's close, and bar 0 is neutral.
			if (this.input.bars[i].open < this.input.bars[i].close) {
				paint.setColor(upColor);
			} else if (this.input.bars[i].open == this.input.bars[i].close) {
				if (i == 0) {
					paint.setColor(neutralColor);
				} else if (this.input.bars[i].close > this.input.bars[i - 1].close) {
					paint.setColor(upColor);
				} else if (this.input.bars[i].close == this.input.bars[i - 1].close) {
					paint.setColor(neutralColor);
				} else {
					paint.setColor(downColor);
				}
			} else {
				paint.setColor(downColor);
			}
			double o;
			int padding = KLineDataUtil.getChartMargin(input.barWidth);
			int rightPadding = input.barWidth > 2 ? 1 : 0;
			// Flat bars draw as a line, rising bars as a stroked outline one pixel narrower, and
			// falling bars as a filled rectangle.
			if (this.input.bars[i].close == this.input.bars[i].open) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawLine((int) tx1 + padding, (int) ty1, (int) tx2
						- rightPadding - padding, (int) ty2, paint);
			} else if (this.input.bars[i].close > this.input.bars[i].open) {
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect((int) tx1 + padding, (int) ty1, (int) tx2
						- rightPadding - 1 - padding, (int) ty2, paint);
			} else {
				// A falling bar's close lies below its open on screen, so the y values are swapped
				// to give the top edge first.
				o = ty1;
				ty1 = ty2;
				ty2 = o;
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect((int) tx1 + padding, (int) ty1, (int) tx2
						- rightPadding - padding, (int) ty2, paint);
			}

			// 画上下影线
			paint.setStyle(Paint.Style.FILL);
			// The wicks share the bar centre; each is skipped when its low or high is negative or
			// lies past open or close.
			tx1 = x + (i - input.startIndex) * barWidth + centerPadding;
			ty1 = y - height
					* (DataFormatter.longToDouble(this.input.bars[i].open,
							this.input.scale) - max) / (max - min);
			ty2 = y - height
					* (DataFormatter.longToDouble(this.input.bars[i].low,
							this.input.scale) - max) / (max - min);
			if (this.input.bars[i].low >= 0
					&& this.input.bars[i].low <= this.input.bars[i].open)
				canvas.drawLine((int) tx1, (int) ty1, (int) tx1, (int) ty2,
						paint);
			ty1 = y - height
					* (DataFormatter.longToDouble(this.input.bars[i].high,
							this.input.scale) - max) / (max - min);
			ty2 = y - height
					* (DataFormatter.longToDouble(this.input.bars[i].close,
							this.input.scale) - max) / (max - min);
			if (this.input.bars[i].high >= 0
					&& this.input.bars[i].close <= this.input.bars[i].high)
				canvas.drawLine((int) tx1, (int) ty1, (int) tx1, (int) ty2,
						paint);

			// Each visible bar except the last starts a segment to the next bar, so 30 visible
			// bars give 29 segments per series.
			int start = i;
			int end = i + 1;
			if (end >= input.endIndex)
				continue;

			tx1 = x + (start - input.startIndex) * barWidth + centerPadding;
			tx2 = tx1 + xUnit;
			ty1 = y - height * (values[0][start] - max) / (max - min);
			ty2 = y - height * (values[0][end] - max) / (max - min);
			paint.setColor(ema1Color);
			canvas.drawLine((int) tx1, (int) ty1, (int) tx2, (int) ty2, paint);

			ty1 = y - height * (values[1][start] - max) / (max - min);
			ty2 = y - height * (values[1][end] - max) / (max - min);
			paint.setColor(ema2Color);
			canvas.drawLine((int) tx1, (int) ty1, (int) tx2, (int) ty2, paint);
		}
		// The clip is lifted before drawLabels writes max, midpoint and min.
		canvas.restore();
		String string1 = formatValue(max);
		String string2 = formatValue((max + min) / 2);
		String string3 =formatValue( min);
		drawLabels(canvas, bounds, string1, string2, string3);
	}
	
	@Override
	public String formatValue(double value) {
		// Without a drawn input there is nothing to format, so a dash is returned.
		if (input == null)
			return DataFormatter.SYMBOL_DASH;
		return DataFormatter.formatPrice(value, input.precision,
				StockMarketUtil.isForexFamilyCode(input.stockCode));
	}
	

	@Override
	public LegendItem[] buildLegend(int index) {
		// Entries 0 and 1 show each series at index, and entry 2 is blank in lineColor; index must
		// be a valid position in values filled by the last draw2.
		LegendItem[] legends = new LegendItem[3];
		legends[2] = new LegendItem();
		legends[2].color = lineColor;
		legends[2].text = "";

		DecimalFormat format = new DecimalFormat("#0.00");
		legends[0] = new LegendItem();
		legends[0].color = ema1Color;
		legends[0].text = "EMA1:" + formatValue(values[0][index]);
		legends[1] = new LegendItem();
		legends[1].color = ema2Color;
		legends[1].text = "EMA2:" + formatValue(values[1][index]);
		return legends;
	}

	@Override
	public String getName() {
		return "EXPMA";
	}

}
