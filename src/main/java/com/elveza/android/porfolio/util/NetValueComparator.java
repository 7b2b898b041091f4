/*
 * Sorts PfItem objects by net value, handing both value strings to PortfolioNumbers.compare. An
 * empty or null net value counts as "0.0000". An exception inside compareNetValue, for example
 * from a null item, makes the pair compare as equal.
 */
package com.elveza.android.porfolio.util;

import android.text.TextUtils;

import com.elveza.service.portfolio.bean.PfItem;

import java.util.Comparator;

public class NetValueComparator implements Comparator {

    private boolean ascending = true;

    public NetValueComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareNetValue((PfItem) obj1, (PfItem) obj2);
    }

    public int compareNetValue(PfItem obj1, PfItem obj2) {
        try {
            String rightRate = obj1.getNetValue();
            String leftRate = obj2.getNetValue();

            if (TextUtils.isEmpty(rightRate)) {
                rightRate = "0.0000";
            }

            if (TextUtils.isEmpty(leftRate)) {
                leftRate = "0.0000";
            }

            // In ascending mode the second item's value is passed first; the other branch swaps
            // the arguments.
            if (ascending) {
                return PortfolioNumbers.compare(leftRate, rightRate);
            } else {
                return PortfolioNumbers.compare(rightRate, leftRate);
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
