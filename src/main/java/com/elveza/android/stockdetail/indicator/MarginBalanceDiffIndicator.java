/*
 * Draws the margin-balance difference as a line, with its change drawn as up/down bars in the same
 * rectangle. draw2 aligns the series with the bars and finds the visible range of each field. It
 * places the bars' zero row, then widens the line's range so the line's zero falls on that row.
 * values is kept for buildLegend, and drawHint draws a centred message instead of a chart.
 */
package com.elveza.android.stockdetail.indicator;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;

/**
 * 两融差额指标 最后一天没有数据时，变化量取前一天数据
 */
public class MarginBalanceDiffIndicator extends ChartIndicator {

	/// 第一个字段是两融差额，第二个字段是两融差额变化量；-0.1f 表示无数据
	private double[][] values;

	public MarginBalanceDiffIndicator(Rect bounds) {
		this.bounds = bounds;
	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput data) {
		if (data.maValues != null && data.maValues.length >= 1 && data.bars != null && data.bars.length >= 1) {
			// When bars has exactly one more entry than maValues, a {-0.1, -0.1} no-data row is
			// appended so indexes match bars.
			if (data.bars.length == data.maValues.length + 1) {
				values = new double[data.maValues.length + 1][];
				System.arraycopy(data.maValues, 0, values, 0, data.maValues.length);
				double[][] tmp = new double[][] { { -0.1f, -0.1f } };
				System.arraycopy(tmp, 0, values, data.maValues.length, 1);
			} else {
				values = data.maValues;
			}

			int startIndex = Math.max(data.startIndex, -1);
			int endIndex = Math.min(values.length, data.endIndex);

			// These defaults survive only when no visible entry has data.
			double maxDiff = 100f;
			double minDiff = 0f;
			double maxChange = 100f;
			double minChange = 0f;

			boolean hasValue = false;
			for (int i = startIndex; i < endIndex; i++) {
				// The -0.1 marker is skipped so it never widens either range.
				if (values[i][0] != -0.1f) {
					if (!hasValue) {
						maxDiff = values[i][0];
						minDiff = values[i][0];
						maxChange = values[i][1];
						minChange = values[i][1];
						hasValue = true;
					} else {
						maxDiff = Math.max(maxDiff, values[i][0]);
						minDiff = Math.min(minDiff, values[i][0]);
						maxChange = Math.max(maxChange, values[i][1]);
						minChange = Math.min(minChange, values[i][1]);
					}
				}
			}

			// maxChange becomes the larger of itself and |minChange|; for changes from -300 to
			// 120, maxChange becomes 300 while minChange stays -300.
			maxChange = Math.max(maxChange, Math.abs(minChange));

			// Equal bounds would give a zero span, so the top is raised by 100.
			if (maxDiff == minDiff) {
				maxDiff = maxDiff + 100;
			}
			if (maxChange == minChange) {
				maxChange = maxChange + 100;
			}

			int height = bounds.height();
			final int zeroY = toY(height, 0, maxChange, minChange);
			double finalMax = maxDiff;
			double finalMin = minDiff;

			// These formulas treat max as row 0 and min as row height-1, and solve for a range
			// whose zero lands on zeroY.
			if (zeroY > 0) {
				if (minDiff < 0) {
					// Two candidates both put zero at zeroY: one keeps maxDiff and lowers the
					// minimum, the other keeps minDiff and raises the maximum. Whichever candidate
					// still covers all the data is kept.
					finalMin = maxDiff * (zeroY + 1 - height) / zeroY;
					finalMax = minDiff * zeroY / (zeroY + 1 - height);
					if (finalMin < minDiff) {
						finalMax = maxDiff;
					} else {
						finalMin = minDiff;
					}
				} else {
					// With no negative values, minDiff is placed on zeroY, so the line's lowest
					// point sits on the bars' zero row.
					finalMin = maxDiff - (maxDiff - minDiff) * (height - 1) / zeroY;
				}
			}

			this.maxValue = finalMax;
			this.minValue = finalMin;

			drawBars(canvas, values, data.startIndex, endIndex, data.barWidth, maxChange, minChange, zeroY);
			drawPolyline(canvas, values, data.startIndex, endIndex, data.barWidth, 0, this.neutralColor, finalMax, finalMin);
			drawLabels(canvas, bounds, formatValue(finalMax), formatValue((finalMax + finalMin) / 2), formatValue(finalMin));
		}
	}

	/**
	 * 画变化量
	 */
	private void drawBars(Canvas canvas, double[][] data, int startIndex, int endIndex, int width, double max, double min, int maxBase) {
		// Each bar spans from the zero row maxBase to the change's Y. Positive and negative
		// changes swap the Y arguments so drawRect always gets the upper edge first. No-data
		// entries keep their slot but draw nothing.
		Rect bounds = this.bounds;
		final int left = bounds.left;
		final int top = bounds.top;
		final int height = bounds.height();

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		for (int i = startIndex; i < endIndex; i++) {
			if (data[i][0] == -0.1f) {
				continue;
			}
			int x = left + (i - startIndex) * width;
			paint.setColor(data[i][1] > 0 ? this.upColor : this.downColor);
			if (data[i][1] > 0) {
				canvas.drawRect(x, top + toY(height, data[i][1], max, min), x + width - 1, top + maxBase, paint);
			} else {
				canvas.drawRect(x, top + maxBase, x + width - 1, top + toY(height, data[i][1], max, min), paint);
			}
		}
	}

	/**
	 * 画两融差额
	 */
	private void drawPolyline(Canvas canvas, double[][] data, int startIndex, int endIndex, int width, int dataIndex, int color, double max, double min) {
		if (data == null) {
			return;
		}
		Rect bounds = this.bounds;
		final int left = bounds.left;
		final int top = bounds.top;
		final int height = bounds.height();
		final int wh = width / 2 - 1;

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);
		paint.setColor(color);

		if (data.length < dataIndex) {
			return;
		}

		int drawStart = Math.max(startIndex, dataIndex - 1);
		int drawEnd = endIndex;

		Path path = new Path();
		boolean pathStart = false;

		// Marker entries are skipped without restarting the path, so a gap is bridged by one
		// segment to the next known value.
		for (int i = drawStart; i < drawEnd; i++) {
			if (data[i][0] == -0.1f) {
				continue;
			}
			double value = data[i][0];
			int x = left + (i - startIndex) * width + wh;
			int y = top + toY(height, value, max, min);
			if (!pathStart) {
				path.moveTo(x, y);
				pathStart = true;
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public LegendItem[] buildLegend(int index) {
		if (values != null) {
			// The index is clamped to the last entry, so a cursor past the data still reads the
			// padded row.
			index = Math.min(index, values.length - 1);
		}
		LegendItem[] result = new LegendItem[2];
		result[0] = new LegendItem();
		result[0].color = this.neutralColor;
		result[1] = new LegendItem();
		result[1].color = this.neutralColor;

		if (values == null) {
			result[0].text = "";
			result[1].text = "";
		} else if (index == values.length - 1 && values[index][0] == -0.1f) {
			if (index > 0 && values[index - 1][0] != -0.1f) {
				result[0].text = formatValue(values[index - 1][0]) + "  变化量:";
				// A positive change uses upColor and a negative one uses legendColor; zero keeps
				// neutralColor.
				if (values[index - 1][1] > 0) {
					result[1].color = this.upColor;
				} else if (values[index - 1][1] < 0) {
					result[1].color = this.legendColor;
				}
				result[1].text = formatValue(values[index - 1][1]);
			} else {
				result[0].text = DataFormatter.SYMBOL_DASH + "  变化量:";
				result[1].text = DataFormatter.SYMBOL_DASH;
			}
		} else if (values[index][0] != -0.1f) {
			result[0].text = formatValue(values[index][0]) + "  变化量:";
			if (values[index][1] > 0) {
				result[1].color = this.upColor;
			} else if (values[index][1] < 0) {
				result[1].color = this.legendColor;
			}
			result[1].text = formatValue(values[index][1]);
		} else {
			result[0].text = "";
			result[1].text = "";
		}
		return result;
	}

	@Override
	public String getName() {
		return "两融差额";
	}

	@Override
	public String formatValue(double value) {
		String displayString = "";
		// Values below 10,000 show no decimals. Values below 100,000,000 are divided by 10,000
		// with two decimals and 万; anything larger is divided by 100,000,000 with 亿. For example,
		// 123456 is passed as 12.3456 with 2 digits, then 万 is appended.
		if (Math.abs(value) < 10000) {
			displayString = DataFormatter.formatMoney(value + "", 0);
		} else if (Math.abs(value) >= 10000 && Math.abs(value) < 100000000) {
			displayString = DataFormatter.formatMoney(value * 1.0 / 10000d + "", 2) + "万";
		} else {
			displayString = DataFormatter.formatMoney(value * 1.0 / 100000000d + "", 2) + "亿";
		}
		return displayString;
	}

	public void drawHint(Canvas canvas, byte type) {
		String hintStr = "";
		// Type 0 selects the no-data message; any other value selects the daily-or-longer message.
		if (type == 0) {
			hintStr += "该品种暂无两融差额数据";
		} else {
			hintStr += "两融差额数据仅在日线以上展示";
		}

		Paint localPaint = new Paint();
		localPaint.setColor(this.hintColor);
		localPaint.setAntiAlias(true);
		Resources res = AppContextHolder.getContext().getResources();
		localPaint.setTextSize(res.getDimension(R.dimen.hint_textsize));
		localPaint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = localPaint.getFontMetrics();
		float vheight = (float) Math.ceil(fm.descent - fm.ascent);

		float hintWidth = localPaint.measureText(hintStr);
		float startX = (bounds.right - hintWidth + bounds.left) / 2;
		// The text is centred horizontally by its measured width. Vertically it is centred on the
		// ascent-to-descent height, then shifted up by the descent so the baseline sits inside the
		// box.
		float startY = (bounds.bottom + vheight + bounds.top) / 2 - localPaint.descent() + 1;
		canvas.drawText(hintStr, startX, startY, localPaint);
	}
}
