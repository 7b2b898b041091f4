/*
 * Formats a price with exactly two decimals, for example 3.456 to "3.46" and 2 to "2.00".
 * Locale.US symbols keep the separator a dot on every device locale.
 */
package com.elveza.android.cfh.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PriceFormatter {

    private static DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    public static String format(double price) {
        return decimalFormat.format(price);
    }
}
