/*
 * Sorts PfItem objects by rise rate: empty rates count as "0.0000", and PortfolioNumbers.compare
 * decides the order. An exception inside compareRiseRate, such as one from a null item, returns -1
 * rather than 0, so the first item sorts before the second.
 */
package com.elveza.android.porfolio.util;

import android.text.TextUtils;

import com.elveza.service.portfolio.bean.PfItem;

import java.util.Comparator;

/**
 * Description: 收益排序
 */
public class RiseRateComparator implements Comparator {

	private boolean ascending = true;

	public RiseRateComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareRiseRate((PfItem) obj1, (PfItem) obj2);
	}

	public int compareRiseRate(PfItem obj1, PfItem obj2) {
		try {
			String rightRate = obj1.getRiseRate();
			String leftRate = obj2.getRiseRate();

			if (TextUtils.isEmpty(rightRate)) {
				rightRate = "0.0000";
			}

			if (TextUtils.isEmpty(leftRate)) {
				leftRate = "0.0000";
			}

			if (ascending) {
				return PortfolioNumbers.compare(leftRate, rightRate);
			} else {
				return PortfolioNumbers.compare(rightRate, leftRate);
			}
		} catch (Exception e) {
			return -1;
		}
	}

}
