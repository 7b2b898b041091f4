/*
 * Draws the turnover amount of each visible bar as a column, outlined when the close did not fall
 * and filled when it fell, scaled so the largest visible amount reaches the top. It then overlays
 * two moving-average lines and a label showing that maximum. draw2 works in a fixed order: find
 * the visible maximum, compute the averages over all bars, draw the columns, then draw the average
 * lines, so the lines paint over the columns. bars and maValues are kept from the last draw for
 * buildLegend. Amounts with fewer than five digits are shown in 万, and larger ones are converted
 * to 亿.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 *  成交额指标
 */

public class TurnoverIndicator extends ChartIndicator {

	public TurnoverIndicator(Rect bounds) {
		this.bounds = bounds;
		// These assignments run after the field initialisers, so ma1Color and ma2Color replace the
		// literal colours in maColors.
		maColors[0] = ma1Color;
		maColors[1] = ma2Color;
	}

	/**
	 * Bars from the last draw, read by buildLegend.
	 */
	private KLineBar[] bars;

	/** 最大成交额 */
	private long maxTurnover;

	public final int maPeriods[] = { 5, 10 } ; // 5,10
	/**
	 * Entries before each period's first full window stay 0.
	 */
	private long[][] maValues; // 第一个index是K线的index，第二个index是MA的index
	private int maColors[] = { 0xffffff00, 0xffff00fd };

	private long findMaxTurnover(KLineBar[] bars, int startIndex, int endIndex) {
		// Starts below any non-negative amount. An empty range leaves it unchanged, and the final
		// check turns that into 0. A null bars array returns Integer.MIN_VALUE unchanged.
		long max = Integer.MIN_VALUE;
		if (bars == null) {
			return Integer.MIN_VALUE;
		}
		for (int i = startIndex; i < endIndex; i++) {
			if (bars[i].amount > max) {
				max = bars[i].amount;
			}
		}
		return max >= 0 ? max : 0;
	}

	private int toPixelY(long turnover, long maxTurnover) {
		// A floor of 2 keeps the division defined when the maximum is 0 or 1.
		if (maxTurnover < 2) {
			maxTurnover = 2;
		}
		// Returns an offset from the top edge. With height 101, a maximum of 1000 and an amount of
		// 500, the result is 100 - 0.5*100 = 50; an amount equal to the maximum gives 0.
		return (int) (((double) (bounds.height() - 1)) - (double) (turnover) / ((double) (maxTurnover)) * ((double) (bounds.height() - 1)));
	}

	@Override
	public void draw2(Canvas canvas, final IndicatorInput input) {
		canvas.save();
		canvas.clipRect(bounds);
		maValues = null;
		bars = input.bars;
		maxTurnover = findMaxTurnover(input.bars, input.startIndex, input.endIndex);
		this.maxValue = maxTurnover;
		this.minValue = 0;
		
		int[] maP;
		// Exactly two periods are required, because drawMaLines and buildLegend each read two
		// averages; otherwise the defaults 5 and 10 are used.
		if (input.periods != null && input.periods.length == 2) {
			maP = input.periods;
		} else {
			maP = maPeriods;
		}
		
		maValues = computeMovingAverages(input.bars, maP);
		drawBars(canvas, input.bars, input.startIndex, input.endIndex, input.barWidth);


		// Drawn after the columns so the lines stay visible on top of them.
		drawMaLines(canvas, input.bars, input.startIndex, input.endIndex, input.barWidth,maP);

		canvas.restore();
		
		Logger2.log(TurnoverIndicator.class.getSimpleName(), "rect.top:" + bounds.top);
		// The label is drawn after restore, so it is not limited by the clip.
		String val = formatAmount(maxTurnover);
		drawLabel(canvas, bounds, val);
	}

	@Override
	public String formatValue(double value) {
		long v = (long) value;
		// The unit is chosen by the digit count of the truncated value. 999 gives "999万"; 12345
		// becomes 1.2345 and is shown as "1.23亿"; values with 8 or more digits drop the decimals,
		// so 12345678 gives "1235亿". Zero and negative values give "0".
		String s = String.valueOf(v);
		String r = "";
		if (v <= 0) {
			r = "0";
		} else if (s.length() < 5) {
			r = s + "万";
		} else if (s.length() >= 5 && s.length() < 8) {
			DecimalFormat format = new DecimalFormat("#0.00");
			format.setRoundingMode(RoundingMode.HALF_UP);
			r = format.format((double) v / 10000) + "亿";
		} else {
			DecimalFormat format = new DecimalFormat("#0");
			format.setRoundingMode(RoundingMode.HALF_UP);
			r = format.format((double) v / 10000) + "亿";
		}
		return r;
	}
	
	/**
	 * Applies the same rules as formatValue to a long; used for the maximum label.
	 */
	public static String formatAmount(long value) {
		String s = String.valueOf(value);
		String r = "";
		if (value <= 0) {
			r = "0";
		} else if (s.length() < 5) {
			r = s + "万";
		} else if (s.length() >= 5 && s.length() < 8) {
			DecimalFormat format = new DecimalFormat("#0.00");
			format.setRoundingMode(RoundingMode.HALF_UP);
			r = format.format((double) value / 10000) + "亿";
		} else {
			DecimalFormat format = new DecimalFormat("#0");
			format.setRoundingMode(RoundingMode.HALF_UP);
			r = format.format((double) value / 10000) + "亿";
		}
		return r;
	}
	
	protected void drawLabel(Canvas canvas, Rect rectChart, String value) {
		Paint p = new Paint();
		p.setColor(lineColor);
		p.setAntiAlias(true);
		p.setTextSize(AppContextHolder.getApplicationContext().getResources().getDimension(R.dimen.indication_textsize));
		p.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = p.getFontMetrics();
		int fontHeight = (int) Math.ceil(fm.descent - fm.ascent); // 字体的高度，PS：非baseline-&gt;descender的大小
		// Places the text at the top-left corner, with the baseline one font height plus one pixel
		// below the top edge.
		canvas.drawText(value, rectChart.left + 1, rectChart.top + 1 + fontHeight, p);
	}

	private void drawBars(Canvas canvas, KLineBar[] bars, int startIndex, int endIndex, int barWidth) {
		int bounds_left = bounds.left;
		int bounds_top = bounds.top;
		int bounds_height = bounds.height();
		Paint paint = new Paint();
		for (int i = startIndex; i < endIndex; i++) {
			int x = (i - startIndex) * barWidth + bounds_left;
			boolean upTrend = false;
			// The first bar has no previous close, so its own open and close decide the trend.
			if (i == 0) {
				upTrend = bars[i].open <= bars[i].close;
			} else {
				upTrend = bars[i].close >= bars[i - 1].close;
			}
			// 上涨画空心柱，下跌画实心柱
			paint.setColor(upTrend ? upColor : downColor);

			long max = maxTurnover;
			int barTop = this.toPixelY(bars[i].amount, max);
			if (upTrend) {
				paint.setStyle(Paint.Style.STROKE);
				// Outlined columns use a 2.5 stroke. The width is reset to 0 before the next bar.
				paint.setStrokeWidth(2.5f);
				// The column runs from the amount's height down to the last row of the bounds.
				// Ending the right edge at barWidth - 1 leaves a one-pixel gap between bars.
				canvas.drawRect(x, barTop + bounds_top, x + barWidth - 1, bounds_top + bounds_height - 1, paint);
				paint.setStrokeWidth(0f);
			} else {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(x, barTop + bounds_top, x + barWidth - 1, bounds_top + bounds_height - 1, paint);
			}
		}
	}

	private long[][] computeMovingAverages(KLineBar[] bars, int[] maPeriods) {
		long[][] values = new long[bars.length][maPeriods.length];
		long sum;

		for (int i = 0, n = maPeriods.length; i < n; i++) {
			sum = 0;
			// Rolling window sum: once j reaches the period, the bar that has left the window is
			// subtracted. With period 5, j = 4 averages bars 0 to 4 and j = 5 averages bars 1 to
			// 5.
			for (int j = 0, m = bars.length; j < m; j++) {
				if (j >= maPeriods[i]) {
					sum -= bars[j - maPeriods[i]].amount;
				}
				sum += bars[j].amount;
				if (j >= maPeriods[i] - 1) {
					// 满周期才显示，否则不显示
					values[j][i] = sum / Math.min(j + 1, maPeriods[i]);
				}
			}
		}
		return values;
	}

	private void drawMaLines(Canvas canvas, KLineBar[] bars, int startIndex, int endIndex, int barWidth, int[] maPeriods) {

		if(bars == null || maValues == null){
			return;
		}
		
		int bounds_left = bounds.left;
		int bounds_top = bounds.top;
		int centerX_offset = barWidth / 2 - 1;
		long[][] closeMa = maValues;
		long maxValue = maxTurnover;
		// Two lines, one per entry in maColors, so maPeriods must have at least that many entries.
		int maLineCount = this.maColors.length; // 线条数

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);

		for (int i = 0; i < maLineCount; ++i) {
			// A line is skipped when there are too few bars to fill one window.
			if(bars.length < maPeriods[i]){
				continue;
			}

			paint.setColor(maColors[i]);
			// 均线的开始位置
			int s = Math.max(startIndex, maPeriods[i] - 1);
			if (s >= closeMa.length) {
				s = closeMa.length - 1;
			}
			int startX = ((s - startIndex) * barWidth) + bounds_left + centerX_offset;
			int startY = bounds_top + this.toPixelY(closeMa[s][i], maxValue);
			Path path = new Path();
			path.moveTo(startX, startY);

			for (int j = s; j < endIndex; ++j) {
				path.lineTo(((j - startIndex) * barWidth) + bounds_left + centerX_offset, bounds_top + this.toPixelY(closeMa[j][i], maxValue));
			}

			canvas.drawPath(path, paint);
		}
	}

	@Override
	public LegendItem[] buildLegend(int dataIndex) {
		final LegendItem[] ret = new LegendItem[4];
		ret[3] = new LegendItem();
		ret[3].color = this.lineColor;
		ret[3].text = "";
		
		ret[0] = new LegendItem();
		ret[0].color = neutralColor;
		// Requires a prior draw2, because bars and maValues come from it, and dataIndex must lie
		// within the bar array. An average before its first full window reads 0 and is shown as
		// "0".
		ret[0].text = "" + this.formatValue(bars[dataIndex].amount);
		
		ret[1] = new LegendItem();
		ret[1].color = maColors[0];
		ret[1].text = "MA1:" + this.formatValue(maValues[dataIndex][0]);
		
		ret[2] = new LegendItem();
		ret[2].color = maColors[1];
		ret[2].text = "MA2:" + this.formatValue(maValues[dataIndex][1]);
		return ret;
	}
	
	@Override
	public String getName() {
		return "成交额";
	}
}
