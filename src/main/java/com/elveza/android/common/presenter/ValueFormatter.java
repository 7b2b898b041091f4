/*
 * Turns raw string values into display text; prices, values and rates take a decimal count, while
 * quantities and amounts do not.
 */
package com.elveza.android.common.presenter;

/**
 * 数据项格式化接口
 */
public interface ValueFormatter {
	String formatPrice(String price, int decimal, String mark);

	String formatValue(String value, int decimal, String mark);

	String formatRate(String rate, int decimal, String mark);

	String formatQuantity(String quantity, String mark);

	String formatAmount(String amount, String mark);
}
