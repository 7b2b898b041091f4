/*
 * Base for indicator sub-charts. It holds the shared skin colors, the bounds, the current
 * IndicatorInput and the vertical range, and supplies helpers for labels, dashed lines and
 * value-to-y mapping. Subclasses implement draw2 and buildLegend, and their draw2 sets input,
 * maxValue and minValue, which valueAtY and formatValue then read.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.SkinColors;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 指标副图的基类，提供一些共同的绘制方法。
 *
 */
public abstract class ChartIndicator {

	/**
	 * 整个指标区域的边界
	 */
	Rect bounds;

	int defaultColor;

	/**
	 * 边线和刻度文字的颜色
	 */
	int lineColor;

	/**
	 * 中立颜色（既不是高于上一条也不低于上一条的中间状态）
	 */
	int neutralColor;

	/**
	 * MA1的颜色
	 */
	int ma1Color;

	/**
	 * MA2的颜色
	 */
	int ma2Color;

	/**
	 * Legend里的颜色
	 */
	int legendColor;

	/**
	 * 上涨的颜色
	 */
	int upColor;

	/**
	 * 下跌的颜色
	 */
	int downColor;

	/**
	 * 数据的最大和最小值
	 */
	double maxValue = 0, minValue = 0;

	boolean enabled;

	IndicatorInput input;

	/**
	 * 提示文本字的颜色
	 */
	int hintColor;

	/**
	 * Colors are loaded here, so every subclass has them before its own constructor body runs.
	 */
	protected ChartIndicator() {
		initColors();
	}

	public void initColors() {
		// 1. 颜色
		defaultColor = SkinColors.getSkinColor(R.color.em_skin_color_4);
		lineColor = SkinColors.getSkinColor(R.color.em_skin_color_30);
		neutralColor = SkinColors.getSkinColor(R.color.em_skin_color_12);
		ma1Color = SkinColors.getSkinColor(R.color.em_skin_color_28);
		ma2Color = SkinColors.getSkinColor(R.color.em_skin_color_29);
		legendColor = SkinColors.getSkinColor(R.color.em_skin_color_26);
		upColor = SkinColors.getSkinColor(R.color.em_skin_color_25);
		downColor = SkinColors.getSkinColor(R.color.em_skin_color_27);
		hintColor = SkinColors.getSkinColor(R.color.em_skin_color_16_1);
	}

	protected void drawLabels(Canvas canvas, Rect bounds, String top, String middle, String bottom) {

		Paint p = new Paint();
		p.setColor(lineColor);
		p.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.indication_textsize));
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetrics fm = p.getFontMetrics();
		// h is the font's line height rounded up; adding it to the top position keeps the first
		// label inside the area.
		int h = (int) Math.ceil(fm.descent - fm.ascent);

		// The top string's baseline lands at bounds.top - 4 + h and the bottom string's at
		// bounds.bottom - 4.
		int[] positions = new int[] { bounds.top - 2, bounds.bottom - 2 };
		String[] values = new String[] { top, bottom };
		for (int i = 0, width = positions.length; i < width; i++) {
			int position = positions[i];
			int offset = 0;
			if (i < width / 2) {
				offset = h;
			}
			canvas.drawText(values[i], bounds.left + 3, position - 2 + offset, p);
		}
	}

	/**
	 * 计算一个数值在区域内的Y坐标（相对区域顶部）。
	 *
	 * @param areaHeight
	 *            区域的像素高度
	 * @param value
	 *            要换算的数值
	 * @return
	 */
	public int toY(int areaHeight, double value, double maxValue, double minValue) {
		// Relative to the area top, maxValue maps to 0 and minValue to areaHeight - 1; e.g. height
		// 101, max 10, min 0 and value 5 give 50. Callers must keep maxValue and minValue
		// different.
		return (int) ((areaHeight - 1) - (((value - minValue) / (maxValue - minValue)) * (areaHeight - 1)));
	}

	/**
	 * 画水平虚线分隔线，虚线样式：12-6虚线
	 *
	 * @param canvas
	 * @param leftX
	 * @param rightX
	 * @param y
	 */
	public void drawDashedLine(Canvas canvas, int leftX, int rightX, int y) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setPathEffect(new DashPathEffect(new float[] { 12, 6 }, 0));
		paint.setColor(lineColor);
		canvas.drawLine(leftX, y, rightX, y, paint);
	}

	public Rect getBounds() {
		return bounds;
	}

	/**
	 * 根据y轴坐标换算出对应的数值
	 *
	 * @param y
	 * @return
	 */
	public String valueAtY(float y) {
		// A height of 1 would make the divisor height - 1 zero.
		if ((null == bounds) || (bounds.height() <= 1)) {
			return DataFormatter.SYMBOL_DASH;
		}

		// y is relative to bounds.top and capped at the last row; e.g. height 101, max 20, min 10
		// and y 50 give 20 - 0.5 * 10 = 15.
		return formatValue((maxValue - (Math.min(bounds.bottom - bounds.top - 1, y) / (bounds.bottom - bounds.top - 1))
				* (maxValue - minValue)));
	}

	public abstract LegendItem[] buildLegend(int index);

	/**
	 * 格式化输出,子类需要改的话请覆写这个方法，不要去改formatTwoDecimals了
	 *
	 * @param value
	 * @return
	 */
	public String formatValue(double value) {
		return formatTwoDecimals(value);
	}

	public static String formatTwoDecimals(double value) {
		return formatDecimal(value, 2);
	}

	public static String formatDecimal(double value, int scale) {
		// BigDecimal.valueOf goes through the double's shortest decimal string, so 2.345 at scale
		// 2 rounds half up to "2.35".
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toString();
	}

	public abstract void draw2(Canvas canvas, IndicatorInput input);

	public String getName() {
		return "成交量";
	}

	public static class IndicatorInput {
		public String stockCode;
		public KLineBar[] bars;

		/**
		 * Window of bars to draw: startIndex is inclusive and endIndex exclusive, as the
		 * subclasses' loops use them.
		 */
		public int startIndex;
		public int endIndex;

		public int barWidth;

		public boolean loaded;

		public long amount;

		/**
		 * 每个段落的缩放比例
		 * 例：1000.32 scale=2 得到 100032
		 */
		public int scale;

		/**
		 * 坐标刻度旁边显示的精度
		 * 例 格式化100032            precision=3  1000.032  precision=1  1000.0
		 */
		public int precision;
		
		/**
		 * 均线周期
		 */
		public int[] periods;
		
		public int unit;

		/**
		 * 市场
		 */
		public int market;

		/**
		 * 成交量后是否带"手"
		 */
		public boolean volumeUnit;

		public double[][] maValues;

		public long[][] extraLongs;

		public double[][] otherValues;

		/**
		 * k线类型
		 */
		public int type;

		/**
		 * -1 means no bar is selected.
		 */
		public int selectedIndex = -1;
	}

	public static class LegendItem {
		public String text;
		public int color;
	}
}
