package com.elveza.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具: times in epoch milliseconds (or their text) shown in the given pattern, and the ends
 * of today and of this week.
 */
public class DateUtil {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String TIME_FORMAT = "HH:mm";

    private DateUtil() {
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * time is epoch milliseconds as digits or a DEFAULT_FORMAT text; text that is neither is
     * returned as it is.
     */
    public static String format(String time, String pattern) {
        if (time == null || time.length() == 0) {
            return "";
        }
        try {
            if (time.matches("\\d{10,}")) {
                return format(Long.parseLong(time), pattern);
            }
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new SimpleDateFormat(DEFAULT_FORMAT, Locale.CHINA).parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    public static String formatTime(long millis) { return format(millis, DEFAULT_FORMAT); }
    public static String formatTime(String time) { return format(time, DEFAULT_FORMAT); }
    public static String formatDate(long millis) { return format(millis, DATE_FORMAT); }
    public static String formatDate(String time) { return format(time, DATE_FORMAT); }

    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /** This year, "2026". */
    public static String getYearPrefix() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** The last millisecond of today. */
    public static long getTodayEnd() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }

    /** The last millisecond of this week's Sunday. */
    public static long getWeekEnd() {
        Calendar c = Calendar.getInstance();
        int dow = c.get(Calendar.DAY_OF_WEEK); // Sunday 1 ... Saturday 7
        c.setTimeInMillis(getTodayEnd());
        c.add(Calendar.DAY_OF_MONTH, dow == Calendar.SUNDAY ? 0 : 8 - dow);
        return c.getTimeInMillis();
    }
}
