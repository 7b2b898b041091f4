/*
 * Draws candlesticks for the visible bar range, overlaid with two lines whose values come from
 * DKIndex, then labels the vertical axis. draw2 stores the input, fills lines through
 * computeLines, and derives the value range from both lines and the bars' high/low. It then maps
 * prices to y within bounds and draws each bar's body, its wicks, and the line segments to the
 * next bar. formatValue and buildLegend read the stored input and colours.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.stock.util.StockMarketUtil;

import java.text.DecimalFormat;

/**
 * 
 * 生命线技术指标
 * 
 */
public class LifeLineRenderer extends ChartIndicator {

	/**
	 * 生命线1 颜色
	 */
	int line1Color;

	/**
	 * 生命线2 颜色
	 */
	int line2Color;

	private int periods[] = { 12, 50 };

	/**
	 * Two rows indexed like the bars, rebuilt on every draw2; 0.0 marks a position with no value.
	 */
	double[][] lines;

	public LifeLineRenderer(Rect repaintRect) {
		super();
		// The passed Rect is kept by reference, so later changes to it move the drawing area.
		this.bounds = repaintRect;

		line1Color = ma1Color;
		line2Color = ma2Color;
	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput input) {
		double max, min, abs;
		canvas.save();
		canvas.clipRect(bounds);
		this.input = input;

		// For example, scale 2 gives unit 100, which highLowRange receives.
		int unit = 1;// 10的scale次方
		for (int i = 0; i < this.input.scale; i++) {
			unit = unit * 10;
		}
		// 两条生命线的数据
		lines = new double[2][input.extraLongs.length];
		computeLines(this.input.extraLongs,this.input.stockCode,
				this.input.selectedIndex,this.input.type,this.input.scale,
				this.input.precision,this.input.endIndex);
		// 确定纵轴取值范围
		double[] ret = computeMinMax(lines[0],
				this.input.endIndex, 0.0, 0.0,
				Math.max(input.startIndex,0));
		max = ret[0];
		min = ret[1];
		ret = computeMinMax(lines[1],
				this.input.endIndex, 0.0, 0.0,
				Math.max(input.startIndex,0));
		// The larger maximum of both lines wins. For the minimum, 0 counts as no value: a first
		// minimum of 0 gives way to the second, as does any nonzero second minimum that is not
		// greater.
		max = max > ret[0] ? max : ret[0];
		// 最小值为0时视为无值
		if (min == 0) {
			min = ret[1];
		} else if (ret[1] != 0 && !(min < ret[1])) {
			min = ret[1];
		}
		ret = StockIndicatorMath.highLowRange(
				input.bars, input.endIndex, Math.max(input.startIndex,0), unit);
		max = max > ret[0] ? max : ret[0];
		min = min < ret[1] ? min : ret[1];
		abs = max - min;

		// A flat range becomes 0..1 so the y mapping below never divides by zero.
		if (abs == 0) {
			this.maxValue = 1;
			this.minValue = 0D;
		} else {
			this.maxValue = max;
			this.minValue = min;
		}

		// 画K线
		float bx, lx;
		double y;
		double drawStartY, drawEndY;
		int left = this.bounds.left;
		int topY = this.bounds.top;
		int height = this.bounds.height();
		// Horizontal offset of the wick and line points within a bar slot.
		int centerOffset = this.input.barWidth / 2 - 1;
		int x2 = this.input.barWidth;
		int height_H = height;

		Paint paint = new Paint();// 创建一个画笔
		paint.setAntiAlias(true); // 设置抗锯齿
		paint.setStrokeWidth(1.5F);

		for (int n = this.input.startIndex; n < this.input.endIndex; n++) {
			double startX = (n - this.input.startIndex) * x2 + (double) (left);
			double endX = ((n - this.input.startIndex) * x2 + this.input.barWidth) + left;

			// Price to y: top − (price − max)·height/(max − min). For example, max 20, min 10,
			// height 200, top 0 and price 15 give y = 100.
			drawStartY = topY
					- (DataFormatter.longToDouble(input.bars[n].close,
							this.input.scale) - this.maxValue)
					* height_H
					/ (this.maxValue - this.minValue);
			drawEndY = topY
					- (DataFormatter.longToDouble(input.bars[n].open,
							this.input.scale) - this.maxValue)
					* height_H
					/ (this.maxValue - this.minValue);

			if (input.bars[n].open < input.bars[n].close) {
				paint.setColor(this.upColor);
			} else if (input.bars[n].open == input.bars[n].close) {
				// 开盘价等于收盘价时，按与前一收盘价的比较取色
				if (n == 0) {
					paint.setColor(this.neutralColor);
				} else {
					if (input.bars[n].close > input.bars[n - 1].close)
						paint.setColor(this.upColor);
					else if (input.bars[n].close == input.bars[n - 1].close)
						paint.setColor(this.neutralColor);
					else
						paint.setColor(this.downColor);
				}
			} else {
				paint.setColor(this.downColor);
			}

			// The margin insets the body within its slot; bright trims one more pixel when bars
			// are wider than 2.
			int magirn = KLineDataUtil.getChartMargin(input.barWidth);
			int bright = input.barWidth > 2 ? 1 : 0;
			// Open equals close, so both y values match and the body collapses to a horizontal
			// line.
			if (input.bars[n].close == input.bars[n].open) {

				paint.setStyle(Paint.Style.FILL);
				canvas.drawLine((int) startX + magirn, (int) drawStartY, (int) endX
						- bright - magirn, (int) drawEndY, paint);

			} else if (input.bars[n].close > input.bars[n].open) {
				// 收盘价高于开盘价 （阳）
				paint.setStyle(Paint.Style.STROKE);
				// Rising bars are drawn as outlines trimmed one extra pixel; falling bars are
				// filled with the y values swapped so the top edge comes first.
				canvas.drawRect((int) startX + magirn, (int) drawStartY, (int) endX
						- bright - 1 - magirn, (int) drawEndY, paint);
			} else {

				// 收盘价低于开盘价 （阴）
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect((int) startX + magirn, (int) drawEndY, (int) endX
						- bright - magirn, (int) drawStartY, paint);

			}

			paint.setStyle(Paint.Style.FILL);
			/******************** 画上下影线 *******************/
			bx = left + (n - this.input.startIndex) * x2 + centerOffset;

			drawEndY = topY
					- (DataFormatter.longToDouble(input.bars[n].open,
							this.input.scale) - this.maxValue)
					* height_H
					/ (this.maxValue - this.minValue);

			drawStartY = topY
					- (DataFormatter.longToDouble(input.bars[n].low,
							this.input.scale) - this.maxValue)
					* height_H
					/ (this.maxValue - this.minValue);

			// Lower wick from open to low, skipped when low is negative or above open.
			if (!(input.bars[n].low < 0 || input.bars[n].low > input.bars[n].open)) {
				canvas.drawLine((int) bx, (int) drawEndY, (int) bx,
						(int) drawStartY, paint);

			}

			lx = left + (n - this.input.startIndex) * x2 + centerOffset;

			drawStartY = topY
					- (DataFormatter.longToDouble(input.bars[n].high,
							this.input.scale) - this.maxValue)
					* height_H
					/ (this.maxValue - this.minValue);

			drawEndY = topY
					- (DataFormatter.longToDouble(input.bars[n].close,
							this.input.scale) - this.maxValue)
					* height_H
					/ (this.maxValue - this.minValue);
			// Upper wick from high to close, skipped when high is negative or close exceeds high.
			if (!(input.bars[n].high < 0 || input.bars[n].close > input.bars[n].high)) {
				canvas.drawLine((int) lx, (int) drawStartY, (int) lx,
						(int) drawEndY, paint);
			}
			// Each segment joins bar n to n+1, so the last visible bar starts none; a segment is
			// skipped only when its starting value is 0.
			if (n < this.input.endIndex - 1) {

				// 画两条生命线，连接当前点与下一点
				int x1 = left + (n - this.input.startIndex)
						* this.input.barWidth + centerOffset;
				startX = x1;
				endX = x1 + this.input.barWidth;
				if (this.lines[0][n] != 0.0) {
					y = topY
							- height_H
							* (this.lines[0][n] - this.maxValue)
							/ (this.maxValue - this.minValue);
					drawEndY = topY
							- (this.lines[0][n + 1] - this.maxValue)
							* height_H
							/ (this.maxValue - this.minValue);

					paint.setColor(line1Color);
					canvas.drawLine((int) startX, (int) y, (int) endX, (int) drawEndY,
							paint);
				}
				if (this.lines[1][n] != 0.0) {
					y = topY
							- height_H
							* (this.lines[1][n] - this.maxValue)
							/ (this.maxValue - this.minValue);
					drawEndY = topY
							- (this.lines[1][n + 1] - this.maxValue)
							* height_H
							/ (this.maxValue - this.minValue);
					paint.setColor(line2Color);
					canvas.drawLine((int) startX, (int) y, (int) endX, (int) drawEndY,
							paint);
				}
			}

		}
		canvas.restore();

		drawLabels(canvas, bounds, formatValue(maxValue),
				formatValue((maxValue + minValue) / 2),
				formatValue(minValue));
	}

	@Override
	public String formatValue(double value) {
		// Until draw2 has stored an input, a dash is returned; forex codes change how the price is
		// formatted.
		return this.input == null ? DataFormatter.SYMBOL_DASH
				: DataFormatter.formatPrice(value, this.input.precision,
						StockMarketUtil.isForexFamilyCode(input.stockCode));
	}

	@Override
	public LegendItem[] buildLegend(int index) {
		// Three entries with empty text: the two line colours at indexes 0 and 1, then lineColor
		// at index 2.
		LegendItem[] legends = new LegendItem[3];
		LegendItem legend = new LegendItem();
		legend.color = this.lineColor;

		DecimalFormat format = new DecimalFormat("#0.00");

		legend.text = "";
		legends[2] = legend;

		LegendItem legend2 = new LegendItem();
		legend2.color = line1Color;

		legend2.text = "";
		legends[0] = legend2;

		LegendItem legend3 = new LegendItem();
		legend3.color = line2Color;

		legend3.text = "";
		legends[1] = legend3;
		return legends;
	}

	@Override
	public String getName() {
		return "生命线";
	}

	/**
	 * Positions from offset up to startingIndex (draw2 passes endIndex) take DKIndex results
	 * scaled down by unitScale; all others are 0.0. For example, with 500 bars, an end of 450 and
	 * a limit of 300, offset is 150, so result[0] fills bar 150.
	 */
	public void computeLines(long[][] newData,String stockCode, int ps,int pt, int scale, int precision,int startingIndex) {
		int sourceLength = newData.length;
		// 计算两条生命线的原始结果
		int result[][];
		result = DKIndex.computeDkIntResult(newData,stockCode, ps, pt,scale, precision, startingIndex);
		int offset = (sourceLength >= DKIndex.maxDataLength ? Math.max(0,startingIndex - DKIndex.maxDataLength) : 0);
		for (int i = 0; i < newData.length; i++) {
			if (i >= offset && i < startingIndex) {
				int idx = i - offset;
				this.lines[0][i] = result[idx][0]
						/ (double) DKIndex.unitScale;
				this.lines[1][i] = result[idx][1]
						/ (double) DKIndex.unitScale;
			} else {
				this.lines[0][i] = 0.0;
				this.lines[1][i] = 0.0;
			}
		}	

	}

	/**
	 * 返回 [最大值, 最小值]，最小值跳过开头的0
	 */
	public static double[] computeMinMax(double[] array, int end,
			double maLookForward, double maLookForward2, int start) {
		int i;
		double min, max;
		double ret[] = new double[2];
		// A negative end returns null; an empty range returns {0, 0}.
		if (end < 0) {
			return null;
		}
		if (start >= end) {
			return ret;
		}
		min = max = array[start];
		for (i = start + 1; i < end; i++) {
			// A zero minimum is replaced by the next nonzero value, so leading zeros are skipped:
			// {0, 0, 5, 3, 7} gives max 7, min 3.
			min = min == 0 && array[i] != 0 ? array[i] : min;

			min = min > array[i] ? array[i] : min;

			max = max < array[i] ? array[i] : max;
		}
		ret[0] = max;
		ret[1] = min;
		return ret;

	}
}
