/*
 * Draws a candlestick price chart with three envelope-band lines on top, and supplies the legend
 * and axis labels for it. draw2 stores the input and picks the three periods. It then computes the
 * bands with StockIndicatorMath.envelopeBands and fits a vertical scale over the visible bands and
 * the bar highs and lows. Finally it paints each visible bar and joins the band values of
 * neighbouring bars. buildLegend and formatValue read the values, periods and input fields that
 * draw2 sets, so draw2 must run before buildLegend.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.stock.util.StockMarketUtil;

public class EneChart extends ChartIndicator {
	/**
	 * Used unless the input gives exactly three periods; periods[0] also sets the first bar index
	 * with band data, periods[0] - 1 (index 9 with these defaults).
	 */
	private int[] defaultPeriods = { 10, 11, 9 };
	private int[] periods;
	int upperColor;
	int eneColor;
	int lowerColor;

	public EneChart(Rect bounds) {
		this.bounds = bounds;
		upperColor = ma1Color;
		eneColor = neutralColor;
		lowerColor = ma2Color;
	}

	/**
	 * Band series filled by draw2 and indexed by bar position: row 0 is drawn in upperColor, row 1
	 * in eneColor and row 2 in lowerColor.
	 */
	double[][] values;
	int index = 0;

	@Override
	public void draw2(Canvas canvas, IndicatorInput parameter) {
		canvas.save();
		canvas.clipRect(bounds);
		input = parameter;
		if (input.periods != null && input.periods.length == 3) {
			periods = input.periods;
		} else
			periods = defaultPeriods;
		values = StockIndicatorMath.envelopeBands(input.bars, periods[0],
				periods[1], periods[2], input.scale);
		// unit is 10 raised to input.scale (scale 2 gives 100) and is passed to highLowRange with
		// the bars.
		int unit = 1;
		for (int i = 0; i < input.scale; i++) {
			unit *= 10;
		}
		// Each band is searched from max(startIndex, periods[0] - 1), so the leading bars without
		// band data stay out of the scale; with startIndex 0 and periods[0] 10 the search starts
		// at index 9.
		double[] range1 = DataFormatter.getMaxAndMin(values[0], input.endIndex,
				0, 0, Math.max(input.startIndex, periods[0] - 1));
		double max1 = range1[0];
		double min1 = range1[1];
		double[] range2 = DataFormatter.getMaxAndMin(values[1], input.endIndex,
				0, 0, Math.max(input.startIndex, periods[0] - 1));
		double max2 = range2[0];
		double min2 = range2[1];
		double[] range3 = DataFormatter.getMaxAndMin(values[2], input.endIndex,
				0, 0, Math.max(input.startIndex, periods[0] - 1));
		double max3 = range3[0];
		double min3 = range3[1];

		double[] range = StockIndicatorMath.highLowRange(input.bars,
				input.endIndex, Math.max(input.startIndex, 0), unit);
		double priceMax = range[0];
		double priceMin = range[1];
		// The final scale spans all three bands and the bars' price range.
		double max = max1 > max2 ? max1 : max2;
		max = max > max3 ? max : max3;
		max = max > priceMax ? max : priceMax;

		double min = min1 < min2 ? min1 : min2;
		min = min < min3 ? min : min3;
		min = min < priceMin ? min : priceMin;
		// An overall minimum of exactly 0 is replaced by the price minimum.
		min = min == 0 ? priceMin : min;
		// Equal bounds would make every max - min divisor zero, so a 0..1 range is used instead.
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
			// Maps a price so that max lands on bounds.top and min on bounds.top + height; with
			// top 0, height 100, max 20 and min 10, a price of 15 maps to y 50.
			ty1 = y - height
					* (DataFormatter.longToDouble(this.input.bars[i].close,
							this.input.scale) - max) / (max - min);
			ty2 = y - height
					* (DataFormatter.longToDouble(this.input.bars[i].open,
							this.input.scale) - max) / (max - min);
			// A bar is up when close is above open and down when close is below open; for a flat
			// bar the close is compared with the previous bar's close, and the first bar (i == 0)
			// is neutral.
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
			// A flat bar becomes a horizontal line, a rising bar a hollow stroked rectangle inset
			// one extra pixel on the right, and a falling bar a filled rectangle.
			if (this.input.bars[i].close == this.input.bars[i].open) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawLine((int) tx1 + padding, (int) ty1, (int) tx2
						- rightPadding - padding, (int) ty2, paint);

			} else if (this.input.bars[i].close > this.input.bars[i].open) {
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect((int) tx1 + padding, (int) ty1, (int) tx2
						- rightPadding - 1 - padding, (int) ty2, paint);
			} else {
				// On a falling bar the close sits lower on screen, so the two y values are swapped
				// to pass the top edge first.
				o = ty1;
				ty1 = ty2;
				ty2 = o;
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect((int) tx1 + padding, (int) ty1, (int) tx2
						- rightPadding - padding, (int) ty2, paint);
			}
			// 画上下影线
			paint.setStyle(Paint.Style.FILL);
			// Wicks run through the bar centre, barWidth / 2 - 1 pixels from its left edge (3 for
			// width 8): the lower wick goes from open to low and the upper from high to close, and
			// each is skipped when its low or high is negative or lies on the wrong side of open
			// or close.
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

			// Band segments join the centre of bar i to the centre of bar i + 1; bars before
			// periods[0] - 1 and the last visible bar start no segment.
			if (i >= periods[0] - 1) {
				int start = i;
				int end = i + 1;
				if (end >= input.endIndex)
					continue;
				tx1 = x + (start - input.startIndex) * barWidth + centerPadding;
				tx2 = tx1 + xUnit;
				ty1 = y - height
						* (values[0][start] - max)
						/ (max - min);
				ty2 = y - height
						* (values[0][end] - max)
						/ (max - min);
				paint.setColor(upperColor);
				canvas.drawLine((int) tx1, (int) ty1, (int) tx2, (int) ty2,
						paint);
				ty1 = y - height
						* (values[1][start] - max)
						/ (max - min);
				ty2 = y - height
						* (values[1][end] - max)
						/ (max - min);
				paint.setColor(eneColor);
				canvas.drawLine((int) tx1, (int) ty1, (int) tx2, (int) ty2,
						paint);

				ty1 = y - height
						* (values[2][start] - max)
						/ (max - min);
				ty2 = y - height
						* (values[2][end] - max)
						/ (max - min);
				paint.setColor(lowerColor);
				canvas.drawLine((int) tx1, (int) ty1, (int) tx2, (int) ty2,
						paint);
			}

		}

		// Restoring first lifts the clip to bounds before drawLabels writes the scale's max,
		// midpoint and min.
		canvas.restore();
		String string1 = formatValue(max);
		String string2 = formatValue((max + min) / 2);
		String string3 = formatValue(min);
		drawLabels(canvas, bounds, string1, string2, string3);
	}

	@Override
	public String formatValue(double value) {
		// Until draw2 has run there is no input, so a dash is returned.
		if (input == null)
			return DataFormatter.SYMBOL_DASH;
		return DataFormatter.formatPrice(value, input.precision,
				StockMarketUtil.isForexFamilyCode(input.stockCode));
	}

	@Override
	public LegendItem[] buildLegend(int index) {
		// Item 3 is a blank entry in lineColor; items 0 to 2 show ENE (row 1), UPPER (row 0) and
		// LOWER (row 2) in their line colours.
		LegendItem[] legends = new LegendItem[4];
		legends[3] = new LegendItem();
		legends[3].color = lineColor;
		legends[3].text = "";

		// An index below periods[0] - 1 has no band data, so dashes are shown instead; periods and
		// values come from the last draw2.
		boolean hasIndexData = index >= periods[0] - 1;

		legends[0] = new LegendItem();
		legends[0].color = eneColor;
		legends[1] = new LegendItem();
		legends[1].color = upperColor;
		legends[2] = new LegendItem();
		legends[2].color = lowerColor;
		if (hasIndexData == false) {
			legends[0].text = "ENE:"
					+ DataFormatter.SYMBOL_DASH;
			legends[1].text = "UPPER:"
					+ DataFormatter.SYMBOL_DASH;
			legends[2].text = "LOWER:"
					+ DataFormatter.SYMBOL_DASH;
		} else {
			legends[0].text = "ENE:" +formatValue( values[1][index]);
			legends[1].text = "UPPER:" +formatValue( values[0][index]);
			legends[2].text = "LOWER:" +formatValue( values[2][index]);
		}
		return legends;
	}

	@Override
	public String getName() {
		return "ENE";
	}

}
