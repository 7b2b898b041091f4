/*
 * Compares StockInfo rows by one column, read through anyToDouble, for use with Collections.sort.
 * Column 8 compares the reciprocals of nonzero values, and other columns use the plain difference.
 * The descending flag reverses the final sign.
 */
package com.elveza.android.bean.stock;

import java.util.Comparator;

final class StockInfoComparator implements Comparator{
	final int sortKey;
	final boolean descending;

	StockInfoComparator(int aci_SortKey, boolean ab_Descending) {
		this.sortKey = aci_SortKey;
		this.descending = ab_Descending;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareInfos((StockInfo) o1, (StockInfo) o2);
	}

	public int compareInfos(StockInfo o1, StockInfo o2) {
		double lastPrice = 1.0D;
		if (sortKey == 8) {
			// 值为 0 的项排在后面，其余按倒数比较
			if (o1.anyToDouble(sortKey, descending) == 0.0D && o2.anyToDouble(sortKey, descending) != 0.0D) {
				// These early returns skip the descending flip at the end, so zero values stay
				// last in both directions.
				return 1;
			}
			if (o1.anyToDouble(sortKey, descending) != 0.0D && o2.anyToDouble(sortKey, descending) == 0.0D) {
				return -1;
			}
			if (o1.anyToDouble(sortKey, descending) == 0.0D && o2.anyToDouble(sortKey, descending) == 0.0D) {
				return 0;
			}
			// Example: values 2 and 4 give 1/2 - 1/4 = 0.25 > 0, so 2 follows 4 before the
			// direction sign is applied.
			double d1 = 1.0D / o1.anyToDouble(sortKey, descending);
			double d2 = 1.0D / o2.anyToDouble(sortKey, descending);
			double price = d1 - d2;
			if (price > 0.0D) {
				lastPrice = 1.0D;
			} else if (price < 0.0D) {
				lastPrice = -1.0D;
			} else {
				lastPrice = 0.0D;
			}
		} else {
			lastPrice = o1.anyToDouble(sortKey, descending) - o2.anyToDouble(sortKey, descending);
		}
		int lastCompare = lastPrice == 0.0D ? 0 : lastPrice > 0.0D ? 1 : -1;
		int isNotDescending = !descending ? 1 : -1;
		int compareVal = lastCompare * isNotDescending;

		return compareVal;
	}
}
