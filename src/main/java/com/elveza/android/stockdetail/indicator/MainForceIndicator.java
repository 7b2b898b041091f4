/*
 * Draws the main-force sub-chart as bars above or below a zero line, with a legend whose value
 * colour marks strong readings. draw2 turns each bar's mainForceValue into a chart value and keeps
 * it in forceValues for buildLegend. It then fits the visible range and paints one rectangle per
 * bar. drawHint clears the values and shows a centred message instead.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.android.util.AppContextHolder;

/**
 * 主力意愿指标。多空力度大于30或小于-30时，图例数值变色显示。
 */
public class MainForceIndicator extends ChartIndicator {
	/**
	 * One value per bar, each mainForceValue divided by 100; null before the first draw2 and after
	 * drawHint.
	 */
	private double forceValues[];

	public MainForceIndicator(Rect bounds) {
		this.bounds = bounds;
	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput input) {
		this.forceValues = computeForceValues(input.bars, input.scale);
		if (forceValues == null) {
			return;
		}

		// 计算本图高、低值
		double maxValue = StockIndicatorMath.maxInRange(forceValues, input.startIndex, input.endIndex);
		double minValue = StockIndicatorMath.minInRange(forceValues, input.startIndex, input.endIndex);
		// Widening a flat range by one each way avoids a zero-height scale, e.g. 2 and 2 become 3
		// and 1.
		if (maxValue == minValue) {
			maxValue += 1;
			minValue -= 1;
		}
		this.maxValue = maxValue;
		this.minValue = minValue;

		drawBars(canvas, forceValues, input.startIndex, input.endIndex, input.barWidth, maxValue, minValue);

		drawLabels(canvas, bounds, formatValue(maxValue), formatValue((maxValue + minValue) / 2),
				formatValue(minValue));
	}

	/**
	 * Bars run from the zero line to the value, so positive values grow upward and the rest
	 * downward; the right edge at barWidth - 1 leaves a one-pixel gap between neighbours.
	 */
	private void drawBars(Canvas canvas, double values[], int startIndex, int endIndex, int barWidth, double max,
			double min) {
		int left = bounds.left;
		int top = bounds.top;
		int heigth = bounds.height();

		// 零值所在位置
		int zeroY = toY(heigth, 0.0, max, min);

		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);

		// 显示界面
		for (int i = startIndex; i < endIndex; i++) {
			int hintX = left + (i - startIndex) * barWidth;
			int hintY;
			// Zero counts as non-positive here and takes downColor.
			p.setColor(values[i] > 0 ? upColor : downColor);
			if (values[i] > 0) {

				hintY = toY(heigth, values[i], max, min) + top;
				int zeroHY = zeroY + top;
				// 中间有空隙，不然看不到。
				if (zeroHY - hintY == 0) {
					// A value that maps onto the zero row would give an empty rectangle, so it is
					// stretched by one pixel to stay visible.
					zeroHY += 1;
				}
				canvas.drawRect(hintX, hintY, hintX + barWidth - 1, zeroHY, p);
			} else {

				int zeroHY = zeroY + top;
                hintY = toY(heigth, values[i], max, min) + top;
				// 中间有空隙，不然看不到。
				if (hintY - zeroHY == 0) {
					hintY += 1;
				}
				canvas.drawRect(hintX, zeroHY, hintX + barWidth - 1, hintY, p);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.elveza.android.stockdetail.indicator.ChartIndicator#buildLegend(int)
	 */
	@Override
	public LegendItem[] buildLegend(int index) {
		// The first item is a fixed caption; the second shows the value at index, which must lie
		// inside forceValues when that array is set.
		LegendItem o[] = new LegendItem[2];
		o[0] = new LegendItem();
		o[0].color = neutralColor;
		o[0].text = "多空力度:";

		o[1] = new LegendItem();
		// The thresholds apply after the division by 100: a raw 3500 gives 35 and upColor, and
		// -3500 gives -35 and legendColor.
		if (forceValues != null && forceValues[index] > 30) {
			o[1].color = upColor;
		} else if (forceValues != null && forceValues[index] < -30) {
			o[1].color = legendColor;
		} else {
			o[1].color = neutralColor;
		}
		o[1].text = forceValues == null ? "" : formatValue(forceValues[index]);
		return o;
	}

	private static double[] computeForceValues(KLineBar bars[], int scale) {
		double values[] = new double[bars.length];

		for (int i = 0; i < bars.length; i++) {
			double value = bars[i].mainForceValue;
			// Example: a mainForceValue of 1234 is stored as 12.34.
			values[i] = (value / 100);
		}
		return values;
	}

	@Override
	public String getName() {
		return "主力意愿";
	}

	public void drawHint(Canvas canvas, byte wh) {
		if (forceValues != null) {
			// Clearing the values makes buildLegend return an empty value text while the hint is
			// shown.
			forceValues = null;
		}
		String hint = null;
		// wh 0 selects the not-applicable message; any other value selects the daily-only message.
		if (wh == 0) {// 不适用于该证券
			hint = "主力意愿指标" + "不适用于该证券";
		} else {// 日K线周期
			hint = "主力意愿指标" + "仅适用于日K线";
		}

		Paint p = new Paint();
		// 画
		p.setColor(hintColor);
		p.setAntiAlias(true);
		int textHeight = 0;
		float textWidth = 0;
		float y = 0;
		float x = 0;
		p.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.hint_textsize));
		p.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = p.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		textWidth = p.measureText(hint);
		// The text height is added to the vertical midpoint and the descent is subtracted to get
		// the baseline, which centres the line of text in bounds.
		y = (bounds.bottom + bounds.top + textHeight) / 2f - p.descent() + 1;
		x = (bounds.right - textWidth + bounds.left) / 2f;
		canvas.drawText(hint, x, y, p);
	}
}
