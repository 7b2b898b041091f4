/*
 * Mutable holder for a single double value.
 */
package com.elveza.android.stockdetail.indicator;

/**
 * 数值点
 *
 */
class ValuePoint {
	public double value;
}
