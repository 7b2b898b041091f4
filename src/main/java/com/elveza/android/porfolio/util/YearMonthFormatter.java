/*
 * Formats the current system time as a four-digit year followed by a two-digit month, using the
 * device's default time zone and locale.
 */
package com.elveza.android.porfolio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YearMonthFormatter {
    /**
     * 返回当前日期，格式为yyyyMM
     */
    public static String currentYearMonth() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        return sf.format(date);
    }
}
