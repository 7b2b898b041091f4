/*
 * Turns each bar's first two p values into two series plus their sum. It draws the sum as columns
 * around zero and both series as lines, all on one shared scale labelled in 亿. draw2 stores the
 * matrix and the stock code that buildLegend needs, so the legend has text only after a draw with
 * bars. drawHint clears the matrix and shows a message.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.android.util.AppContextHolder;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;

/**
 * 沪深港通净额
 * 
 */
public class NetAmountChart extends ChartIndicator {
	// 沪,深,累计
	private double[][] data;
	/**
	 * Chooses the label pair that buildLegend uses.
	 */
	private String stockCode;

	public NetAmountChart(Rect bounds) {
		this.bounds = bounds;
	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput params) {
		data = toMatrix(params.bars);
		stockCode = params.stockCode;
		// With no bars, toMatrix returns null, data stays null and the legend shows empty text.
		if (data == null) {
			return;
		}
		
		// The range covers all three rows over the visible bars, and a flat range is widened by 1
		// on each side.
		double maxValue = StockIndicatorMath.maxInRange(data[0], params.startIndex, params.endIndex);
		double minValue = StockIndicatorMath.minInRange(data[0], params.startIndex, params.endIndex);
		// 取3组数据中的最大值,最小值
		maxValue = Math.max(StockIndicatorMath.maxInRange(data[1], params.startIndex, params.endIndex), maxValue);
		minValue = Math.min(StockIndicatorMath.minInRange(data[1], params.startIndex, params.endIndex), minValue);
		maxValue = Math.max(StockIndicatorMath.maxInRange(data[2], params.startIndex, params.endIndex), maxValue);
		minValue = Math.min(StockIndicatorMath.minInRange(data[2], params.startIndex, params.endIndex), minValue);
		if (maxValue == minValue) {
			maxValue += 1;
			minValue -= 1;
		}
        this.maxValue = maxValue;
        this.minValue = minValue;
		drawBars(canvas, data[2], params.startIndex, params.endIndex, params.barWidth, maxValue, minValue);
		drawLine(canvas, data[0], params.startIndex, params.endIndex, params.barWidth, 0, ma1Color, maxValue, minValue);
		drawLine(canvas, data[1], params.startIndex, params.endIndex, params.barWidth, 0, ma2Color, maxValue, minValue);

		// The labels use no decimals, while the legend uses two through formatValue.
		drawLabels(canvas, bounds, formatYi(maxValue, 0), formatYi((maxValue + minValue) / 2, 0), formatYi(minValue, 0));
	}

	/**
	 * Zero counts as negative for color. A bar whose ends land on the same pixel row is extended
	 * one pixel down, so every bar shows at least one row. Each bar is barWidth - 1 wide, leaving
	 * a one-pixel gap.
	 */
	private void drawBars(Canvas canvas, double[] data, int startIndex, int endIndex, int barWidth, double maxValue,
			double minValue) {
		int offsetX = bounds.left;
		int offsetY = bounds.top;
		int height = bounds.height();
		int midY = toY(height, 0d, maxValue, minValue);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		int x, y1, y2;
		for (int i = startIndex; i < endIndex; i++) {
			x = offsetX + (i - startIndex) * barWidth;
			paint.setColor(data[i] > 0 ? upColor : downColor);
			if (data[i] > 0) {
				y1 = toY(height, data[i], maxValue, minValue) + offsetY;
				y2 = midY + offsetY;
				if ((y2 - y1) == 0) {
					y2++;
				}
				canvas.drawRect(x, y1, x + barWidth - 1, y2, paint);
			} else {
				y1 = midY + offsetY;
				y2 = toY(height, data[i], maxValue, minValue) + offsetY;
				if ((y2 - y1) == 0) {
					y2++;
				}
				canvas.drawRect(x, y1, x + barWidth - 1, y2, paint);
			}

		}
	}

	/**
	 * Unlike the bars, no value is skipped. Points sit at barWidth / 2 - 1 inside each bar. With
	 * count 0 the path starts at startIndex, which must be a valid index because data[t] is read
	 * before the loop.
	 */
	private void drawLine(Canvas canvas, double[] data, int startIndex, int endIndex, int barWidth, int count,
			int color, double maxValue, double minValue) {
		if (data == null) {
			return;
		}
		int offsetX = bounds.left;
		int offsetY = bounds.top;
		int height = bounds.height();
		int tmp = barWidth / 2 - 1;
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);
		paint.setColor(color);
		if (data.length < count) {
			return;
		}
		int t = Math.max(startIndex, count - 1);
		int y = toY(height, data[t], maxValue, minValue) + offsetY;
		Path path = new Path();
		path.moveTo((t - startIndex) * barWidth + offsetX + tmp, y);
		for (int i = t; i < endIndex; i++) {
			y = toY(height, data[i], maxValue, minValue) + offsetY;
			path.lineTo((i - startIndex) * barWidth + offsetX + tmp, y);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public String formatValue(double value) {
		return formatYi(value, 2);
	}

	@Override
	public LegendItem[] buildLegend(int selectIndex) {
		LegendItem[] legend = new LegendItem[3];
		legend[0] = new LegendItem();
		legend[0].color = ma1Color;
		// Codes for which StockMarketUtil.isPrefixCodeG or isHkInstrumentCode is true get the 港股通
		// labels for rows 0 and 1, others get 沪股通 and 深股通. selectIndex must lie within the data.
		legend[0].text = data == null ? "" : (StockMarketUtil.isPrefixCodeG(stockCode) || StockMarketUtil.isHkInstrumentCode(stockCode) ? "港股通(沪):" : "沪股通:") + formatValue(data[0][selectIndex]);

		legend[1] = new LegendItem();
		legend[1].color = ma2Color;
		legend[1].text = data == null ? "" : (StockMarketUtil.isPrefixCodeG(stockCode) || StockMarketUtil.isHkInstrumentCode(stockCode) ? "港股通(深):" : "深股通:") + formatValue(data[1][selectIndex]);

		legend[2] = new LegendItem();
		legend[2].color = neutralColor;
		legend[2].text = data == null ? "" : "累计:" + formatValue(data[2][selectIndex]);// 累计

		return legend;
	}

	/**
	 * Divides by 100 * 1000000 = 100000000 and rounds half-up: 250000000 gives 2.50亿 with scale 2
	 * and 3亿 with scale 0.
	 */
	private String formatYi(double yuan, int scale) {
		BigDecimal data = BigDecimal.valueOf(yuan / (100 * 1000000));
		return data.setScale(scale, BigDecimal.ROUND_HALF_UP) + "亿";
	}

	/**
	 * Row 2 is the sum of rows 0 and 1 for the same bar, and every bar's p must hold at least two
	 * values.
	 */
	private static double[][] toMatrix(KLineBar[] bars) {
		int count = bars == null ? 0 : bars.length;
		if (count < 1) {
			return null;
		}
		double[][] result = new double[3][count];
		for (int i = 0; i < count; i++) {
			result[0][i] = bars[i].p[0];
			result[1][i] = bars[i].p[1];
			result[2][i] = bars[i].p[0] + bars[i].p[1];
		}
		return result;
	}

	public void drawHint(Canvas canvas, byte type) {
		if(data != null){
			data  = null;
		}
		// Type 0 says the indicator does not apply, and any other type says it shows only at daily
		// or longer periods. The text is then centered in bounds from its measured width and font
		// height.
		String hint = "沪深港通净额指标";
		if (type == 0) {
			hint += "不适用于该证券";
		} else {
			hint += "仅在日线以上展示";
		}

		Paint paint = new Paint();
		paint.setColor(hintColor);
		paint.setAntiAlias(true);
		paint.setTextSize(AppContextHolder.get().getResources().getDimension(R.dimen.hint_textsize));
		paint.setTextAlign(Paint.Align.LEFT);

		// 计算文字的高度
		Paint.FontMetrics fm = paint.getFontMetrics();

		float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
		float textWidth = paint.measureText(hint);

		float x = (bounds.right - textWidth + bounds.left) / 2;
		float y = (bounds.bottom + textHeight + bounds.top) / 2 - paint.descent() + 1;
		canvas.drawText(hint, x, y, paint);
	}

	@Override
	public String getName() {
		return "沪深港通净额";
	}

}
