/*
 * Draws per-bar holding changes as columns around a zero line on a left scale, and holding volume
 * as a line on a separate right scale that also feeds the axis labels. draw2 stores the data array
 * that buildLegend later reads, so the legend only has values after a draw. drawHint shows a
 * message instead of the chart. A value of -9999 in any column marks a missing entry and is
 * skipped when scanning ranges and drawing.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 沪深港通持股变化
 * 
 */
public class HoldingChangeChart extends ChartIndicator {
	// 0: 持股变化, 1: 持股量, 2: 持股比例
	private double[][] data;
	/**
	 * Used only for the ratio in buildLegend, which sets HALF_UP rounding before formatting.
	 */
	private DecimalFormat format = new DecimalFormat("#0.00");

	public HoldingChangeChart(Rect bounds) {
		this.bounds = bounds;
	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput params) {
		if (params.otherValues == null || params.otherValues.length < 1) {
			// no data set
			return;
		}

		if (params.bars == null || params.bars.length < 1) {
			// params bar count no enough
			return;
		}

		// K线比数据多一根时，为最后一根补一条空数据
		if (params.bars.length == params.otherValues.length + 1) {
			// 创造新的二维数组
			double[][] extended = new double[params.otherValues.length + 1][];

			// 将原有的数组数据复制到新数组中
			System.arraycopy(params.otherValues, 0, extended, 0, params.otherValues.length);

			// 为最后一个索引赋值
			double[] newEntry = new double[] { -9999, -9999, -9999 }; // 假设每个子数组有三个元素

			// 为最后一个索引位置复制新数组内容
			System.arraycopy(new double[][] { newEntry }, 0, extended, params.otherValues.length, 1);

			// With exactly one more bar than rows, the copy above gets a final all -9999 row, so
			// bar i and row i line up and the newest bar shows as a gap.
			data = extended;
		} else {
			data = params.otherValues;
		}

		int startIndex = params.startIndex;
		if (startIndex < 0) {
			startIndex = 0;
		}
		int endIndex = params.endIndex;
		if (endIndex > data.length) {
			endIndex = data.length;
		}
		double minValue = 0;
		double maxValue = 0.01;
		// 获取显示的持股量最大最小范围
		double minChigu2Value = 0;
		double maxChigu2Value = 0.01;
		// The first valid value of a column seeds both its min and max, so the 0 and 0.01 defaults
		// survive only when that column has no valid value, and then nothing is drawn.
		boolean hasInit2 = false;
		boolean hasInit3 = false;
		for (int i = startIndex; i < endIndex; i++) {
			double v = data[i][0];
			double tmp = data[i][1];
			if (v != -9999) {
				if (hasInit2) {
					maxValue = Math.max(maxValue, v);
					minValue = Math.min(minValue, v);
				} else {
					maxValue = minValue = v;
					hasInit2 = true;
				}
			}
			if (tmp != -9999) {
				if (hasInit3) {
					maxChigu2Value = Math.max(maxChigu2Value, tmp);
					minChigu2Value = Math.min(minChigu2Value, tmp);
				} else {
					maxChigu2Value = minChigu2Value = tmp;
					hasInit3 = true;
				}
			}
		}

		if (!hasInit3 || !hasInit2) {
			return;
		}

		// The left top is at least the magnitude of the lowest change, so changes from -5 to 3
		// give the scale -5 to 5 with zero centered. Equality below only happens when all changes
		// equal one non-negative value; for example, all 2 becomes 1.99 to 2.01.
		double tempMaxValue = Math.max(maxValue, Math.abs(minValue));
		if (tempMaxValue == minValue) {
			tempMaxValue += 0.01;
			minValue -= 0.01;
		}

		if (maxChigu2Value == minChigu2Value) {
			minChigu2Value -= 0.01;
			maxChigu2Value += 0.01;
		}

		// 对右侧副坐标范围进行按position位置进行重计算，保持左右侧坐标最大，最小值显示对称（在默认情况下）
		int barH = bounds.height();
		// The right minimum is pushed down so the original holding span fits between the top and
		// the zero line: barH 101, midY 50 and holdings 100 to 200 give 200 - 100 * 100 / 50 = 0.
		// A midY of 0 or less skips this step and its division.
		int midY = toY(barH, 0, tempMaxValue, minValue);
		if (midY > 0) {
			minChigu2Value = maxChigu2Value - (maxChigu2Value - minChigu2Value) * (barH - 1) / midY;
		}
		// The axis labels and the inherited range follow the holding scale, not the change scale.
		this.maxValue = maxChigu2Value;
		this.minValue = minChigu2Value;

		drawBars(canvas, data, params.startIndex, endIndex, params.barWidth, tempMaxValue, minValue);
		// 绘制持股量
		drawLine(canvas, data, params.startIndex, params.endIndex, params.barWidth, 0, neutralColor, maxChigu2Value,
				minChigu2Value);
		
		drawLabels(canvas, bounds, formatValue(maxChigu2Value), formatValue((maxChigu2Value + minChigu2Value) / 2), formatValue(minChigu2Value));
	}

	/**
	 * Magnitudes of 10000 and up are divided by 10000 and get the 亿 suffix, others keep the 万
	 * suffix, both rounded half-up to two decimals: 25000 gives 2.50亿 and 1234.567 gives 1234.57万.
	 */
	@Override
	public String formatValue(double value) {
		if (Math.abs(value) >= 10000) {
			DecimalFormat format = new DecimalFormat("#0.00");
			format.setRoundingMode(RoundingMode.HALF_UP);
			return format.format(value / 10000) + "亿";
		} else {
			DecimalFormat format = new DecimalFormat("#0.00");
			format.setRoundingMode(RoundingMode.HALF_UP);
			return format.format(value) + "万";
		}
	}

	/**
	 * Each column runs from the zero line to the value and is barWidth - 1 pixels wide. A zero
	 * change takes the else branch and yields a zero-height rectangle.
	 */
	private void drawBars(Canvas canvas, double[][] data, int startIndex, int endIndex, int barWidth, double maxValue,
			double minValue) {
		int offsetX = bounds.left;
		int offsetY = bounds.top;
		int height = bounds.height();
		int midY = toY(height, 0d, maxValue, minValue);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		int x, y1, y2;
		for (int i = Math.max(startIndex, 0); i < endIndex; i++) {
			if (data[i][0] != -9999) {
				x = offsetX + (i - startIndex) * barWidth;
				paint.setColor(data[i][0] > 0 ? upColor : downColor);
				if (data[i][0] > 0) {
					y1 = toY(height, data[i][0], maxValue, minValue) + offsetY;
					y2 = midY + offsetY;
					canvas.drawRect(x, y1, x + barWidth - 1, y2, paint);
				} else {
					y1 = midY + offsetY;
					y2 = toY(height, data[i][0], maxValue, minValue) + offsetY;
					canvas.drawRect(x, y1, x + barWidth - 1, y2, paint);
				}
			}
		}

	}

	/**
	 * Plots column 1 at barWidth / 2 - 1 inside each bar. Missing rows are skipped, so the path
	 * joins their neighbors, and the end is capped at the row count.
	 */
	private void drawLine(Canvas canvas, double[][] data, int startIndex, int endIndex, int barWidth, int count,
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
		int t = Math.max(startIndex, Math.max(count - 1, 0));
		Path path = new Path();
		boolean hasInit = false;
		for (int i = t; i < Math.min(data.length, endIndex); i++) {
			if (data[i][1] != -9999) {
				double value = data[i][1];
				int y = toY(height, value, maxValue, minValue) + offsetY;
				int x = (i - startIndex) * barWidth + offsetX + tmp;
				if (!hasInit) {
					path.moveTo(x, y);
					hasInit = true;
				} else {
					path.lineTo(x, y);
				}
			}
		}
		canvas.drawPath(path, paint);
	}

	/**
	 * When the last row is selected and missing, such as the padded row from draw2, the row before
	 * it is shown. Positive changes use upColor, negative ones legendColor, and zero stays
	 * neutralColor. A negative ratio shows a dash, like a missing one.
	 */
	@Override
	public LegendItem[] buildLegend(int selectIndex) {
		selectIndex = data != null ? Math.min(selectIndex, data.length - 1) : selectIndex;
		format.setRoundingMode(RoundingMode.HALF_UP);
		LegendItem[] legend = new LegendItem[3];
		legend[0] = new LegendItem();
		legend[0].color = neutralColor;
		if (data == null) {
			legend[0].text = DataFormatter.SYMBOL_DASH;
		} else {
			if (selectIndex == data.length - 1 && data[selectIndex][0] == -9999) {
				// 最后一根默认取倒数第二根数据
				if (data[selectIndex - 1][0] == -9999) {
					legend[0].text = DataFormatter.SYMBOL_DASH;
				} else {
					if (data[selectIndex - 1][0] > 0) {
						legend[0].color = upColor;
					} else if (data[selectIndex - 1][0] < 0) {
						legend[0].color = legendColor;
					}
					legend[0].text = formatValue(data[selectIndex - 1][0]);
				}
			} else if (data[selectIndex][0] == -9999) {
				legend[0].text = DataFormatter.SYMBOL_DASH;
			} else {
				if (data[selectIndex][0] > 0) {
					legend[0].color = upColor;
				} else if (data[selectIndex][0] < 0) {
					legend[0].color = legendColor;
				}
				legend[0].text = formatValue(data[selectIndex][0]);
			}
		}

		legend[1] = new LegendItem();
		legend[1].color = neutralColor;
		if (data == null) {
			legend[1].text = "";
		} else {
			if (selectIndex == data.length - 1 && data[selectIndex][1] == -9999) {
				// 最后一根默认取倒数第二根数据
				if (data[selectIndex - 1][1] == -9999) {
					legend[1].text = "持股量:--";
				} else {
					legend[1].text = "持股量:" + formatValue(data[selectIndex - 1][1]);
				}
			} else if (data[selectIndex][1] == -9999) {
				legend[1].text = "持股量:--";
			} else {
				legend[1].text = "持股量:" + formatValue(data[selectIndex][1]);
			}
		}

		legend[2] = new LegendItem();
		legend[2].color = neutralColor;
		if (data == null) {
			legend[2].text = "";
		} else {
			if (selectIndex == data.length - 1 && data[selectIndex][2] == -9999) {
				// 最后一根默认取倒数第二根数据
				if (data[selectIndex - 1][2] == -9999) {
					legend[2].text = "持股比例:--";
				} else if (data[selectIndex - 1][2] < 0) {
					legend[2].text = "持股比例:--";
				} else {
					legend[2].text = "持股比例:" + format.format(data[selectIndex - 1][2]) + "%";
				}
			} else if (data[selectIndex][2] == -9999) {
				legend[2].text = "持股比例:--";
			} else if (data[selectIndex][2] < 0) {
				legend[2].text = "持股比例:--";
			} else {
				legend[2].text = "持股比例:" + format.format(data[selectIndex][2]) + "%";
			}
		}

		return legend;

	}

	/**
	 * Type 0 picks the no-data message and any other type the daily-or-longer message. x and y
	 * center the measured text in bounds using the font's ascent and descent.
	 */
	public void drawHint(Canvas canvas, byte type) {
		String hint = "";
		if (type == 0) {
			hint += "该品种暂无沪/深港通持股变化数据";
		} else {
			hint += "沪/深港通持股变化数据仅在日线以上展示";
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
		return "沪深港通持股变化";
	}

}
