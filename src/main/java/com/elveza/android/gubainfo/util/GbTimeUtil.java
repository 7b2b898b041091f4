package com.elveza.android.gubainfo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与日期字符串的转换
 */
public class GbTimeUtil {

    public static String timeToDate(long time, String pattern) {
        return timeToDate(new Date(time), pattern);
    }

    public static String timeToDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 不能解析时为 0
     */
    public static long dateToTime(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
