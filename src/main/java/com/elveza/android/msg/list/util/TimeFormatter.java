/*
 * Static helpers for the "yyyy-MM-dd HH:mm:ss" strings used by message lists. One turns such a
 * string into a relative label, one turns a millisecond string into that label, and one turns such
 * a string into epoch seconds. All of them use shared static SimpleDateFormat instances. Empty or
 * unparseable input gives back either the input or an empty string, never an exception.
 */
package com.elveza.android.msg.list.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatter {
    /**
     * All formats use the default time zone except utcTimeFormat, which the static block sets to
     * GMT.
     */
    public static final SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    public static final SimpleDateFormat utcTimeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");

    static {
        utcTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * Dates in the same calendar year as now become "今天 HH:mm" when the day difference is below 1,
     * "昨天 HH:mm" when it is 1, and MM-dd otherwise; other years show yyyy-MM-dd. For example, with
     * today as day 60 and the input on day 59, days is 1, which gives "昨天". A future date in the
     * same year gives a negative difference, which reads as today. The last day of the previous
     * year shows a full date, not yesterday.
     */
    public static String formatRelative(String timeInput){
        try {
            if (TextUtils.isEmpty(timeInput)) {
                return timeInput;
            }
            Date dateTime;
            dateTime = fullDateTimeFormat.parse(timeInput);
            Date now = new Date(System.currentTimeMillis());

            Calendar dateTime_c = Calendar.getInstance();
            dateTime_c.setTime(dateTime);
            Calendar now_c = Calendar.getInstance();
            now_c.setTime(now);

            if (now_c.get(Calendar.YEAR) == dateTime_c.get(Calendar.YEAR)) {
                int dayOfYear = now_c.get(Calendar.DAY_OF_YEAR);
                int dayOfYear2 = dateTime_c.get(Calendar.DAY_OF_YEAR);
                int days = dayOfYear - dayOfYear2;
                if (days < 1) {
                    return "今天" + " " +  hourMinuteFormat.format(dateTime);
                } else if (days < 2) {
                    return "昨天" + " " +  hourMinuteFormat.format(dateTime);
                } else {
                    return monthDayFormat.format(dateTime);
                }

            } else {
                return dateFormat.format(dateTime);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return timeInput;
        }

    }

    public static String formatMillis(String timeMills) {
        // Empty input and "0" give an empty string. A non-numeric value also gives an empty string
        // through the catch block.
        if (TextUtils.isEmpty(timeMills) || timeMills.equals("0")) {
            return "";
        }
        try {
            // The milliseconds are formatted to the full pattern and fed to formatRelative, so
            // labels follow the same rules.
            Date date = new Date(Long.parseLong(timeMills));
            String dateTime = fullDateTimeFormat.format(date);
            return TimeFormatter.formatRelative(dateTime);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The full date string is parsed and its milliseconds are divided by 1000 with truncation, so
     * 1500 ms becomes "1". Empty input or a parse failure gives an empty string.
     */
    public static String toEpochSeconds(String timeInput) {
        if (TextUtils.isEmpty(timeInput)) {
            return "";
        }
        Date dateTime = null;
        try {
            dateTime = fullDateTimeFormat.parse(timeInput);
            return "" + dateTime.getTime() / 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
