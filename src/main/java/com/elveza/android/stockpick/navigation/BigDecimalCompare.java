/*
 * Compares two decimal strings by numeric value, so "1.0" equals "1.00"; null or unparsable input
 * throws.
 */
package com.elveza.android.stockpick.navigation;

import java.math.BigDecimal;

public final class BigDecimalCompare {
    public static int compareDecimal(String str1, String str2) {
        BigDecimal decimal1 = new BigDecimal(str1);
        BigDecimal decimal2 = new BigDecimal(str2);
        return decimal1.compareTo(decimal2);
    }
}
