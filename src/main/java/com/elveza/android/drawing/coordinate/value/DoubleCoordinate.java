/*
 * Holds an immutable pair of doubles and renders them as text: asText prints the second value raw,
 * while format rounds the first value through formatValue.
 */
package com.elveza.android.drawing.coordinate.value;

import java.math.BigDecimal;

/** 以一组浮点型数值为基础的坐标点 */
public class DoubleCoordinate extends CoordinatePoint {
	/** x方向的值 */
	public final double first;
	/** 点对应的数据值/对应的y方向的坐标 */
	public final double second;

	public DoubleCoordinate(double first, double second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public String asText() {
		// String concatenation uses Double.toString, so 3 becomes "3.0", unlike the rounded output
		// of format.
		return "" + second;
	}

	/**
	 * 返回x方向值的格式化文本
	 * 
	 * @return 格式化后的x方向的值
	 */
	@Override
	public String format() {
		return formatValue(first);
	}

	/** 返回y方向的坐标 */
	@Override
	public double getSecond() {
		return second;
	}

	/** 获取x方向的值 */
	@Override
	public double getFirst() {
		return first;
	}

	/**
	 * <pre>
	 * 对double类型的数值进行格式化（0到1之间的保留三位小数，其余保留两位小数，NaN或无穷返回"--"）
	 * 比如：传入参数：3：								返回：'3.00'
	 * 传入参数：1：									返回: '1.00'
	 * 传入参数：2.32456：							返回：'2.32'
	 * 传入参数：0.731：								返回：'0.731'
	 * </pre>
	 */
	public static String formatValue(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return "--";
		}
		// new BigDecimal(double) keeps the exact binary value, so halfway decimals can round down:
		// 2.675 becomes "2.67".
		BigDecimal decimal = new BigDecimal(d);
		// Values of exactly 0 or 1 and all negatives get two decimals, e.g. -0.5 gives "-0.50".
		if (d > 0 && d < 1) {
			return decimal.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString();
		}

		return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
