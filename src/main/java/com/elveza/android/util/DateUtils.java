/*
 * Formats epoch-millisecond timestamps as strings and computes end-of-day and end-of-week
 * instants. format2 is the shared path: format3, format4, nowString and formatYear all pass a
 * value and one of the static formatters through it. friendlyTime picks a relative wording from
 * the gap to the current clock. The endOf methods move a default-zone Calendar to a boundary and
 * return its millis.
 */
package com.elveza.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {


    /**
     * Unlike TIME_FORMAT_UTC, these formatters keep the device's default time zone.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd");
    //格林威治时间
    public static final SimpleDateFormat TIME_FORMAT_UTC = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");

    static {
        // Runs once at class load, so TIME_FORMAT_UTC prints times of day in GMT; for example, 0L
        // always formats as 00:00:00.
        TIME_FORMAT_UTC.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    public static String format2(long time, SimpleDateFormat df) {
        // The long is wrapped in a Date for the given formatter. Each caller supplies which
        // pattern and zone apply.
        return df.format(new Date(time));
    }

    public static String format3(long time) {
        return format2(time, DATE_TIME_FORMAT);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String nowString() {
        return format3(now());
    }

    public static String format4(SimpleDateFormat df) {
        return format2(now(), df);
    }

    /**
     * 友好的时间显示
     */
    public static String friendlyTime(long time) {
        // Any exception inside falls through to the empty-string return at the end.
        try {
            long fSeconds = 1000;
            long fMinute = 60 * fSeconds;
            long fHours = 60 * fMinute;
            long fDay = 24 * fHours;
            long fYear = 365 * fDay;

            // A time in the future gives a negative delta, which lands in the first branch.
            long deltaTime = System.currentTimeMillis() - time;
            // Under ten minutes returns fixed text. Under an hour the delta is divided by one
            // minute, so 25 minutes (1,500,000 ms) gives 25 followed by the minutes suffix.
            if (deltaTime < fMinute * 10) {
                return "刚刚";
            } else if (deltaTime < fHours) {
                return (deltaTime / fMinute) + "分钟前";
            } else {
                // Only day-of-month numbers are compared, read in GMT+8. currDay is today's number
                // and yesterDay is the number after stepping back one day. The same calendar is
                // then moved to time to read thisDay.
                Calendar currCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
                int currDay = currCalendar.get(Calendar.DAY_OF_MONTH);
                currCalendar.add(Calendar.DAY_OF_MONTH, -1);
                int yesterDay = currCalendar.get(Calendar.DAY_OF_MONTH);
                currCalendar.setTimeInMillis(time);
                int thisDay = currCalendar.get(Calendar.DAY_OF_MONTH);
                // Less than 24 hours old with the same day number counts as today, so only hour
                // and minute are shown.
                if (deltaTime < fDay && (currDay == thisDay)) {
                    return new SimpleDateFormat("HH:mm").format(time);
                } else if (deltaTime < fDay * 2 && thisDay == yesterDay) {
                    return "昨天 " + new SimpleDateFormat("HH:mm").format(time);
                } else if (deltaTime < fYear) {
                    return new SimpleDateFormat("MM-dd HH:mm").format(time);
                }
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    public static String formatMonthDayTime(long time) {
        try {

            // Format.format(Object) accepts a Number, so the long is treated as epoch
            // milliseconds.
            return new SimpleDateFormat("MM-dd HH:mm").format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If formatting throws, the raw millisecond value is returned as text instead.
        return "" + time;

    }

    public static long endOfWeek() {
        // Moves to Monday of the Calendar's current week and sets 23:59:59.999, then adds six
        // days. The result is Sunday's last millisecond in the default zone.
        Calendar currentTimes = Calendar.getInstance();
        currentTimes.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        currentTimes.set(Calendar.HOUR_OF_DAY, 23);
        currentTimes.set(Calendar.MINUTE, 59);
        currentTimes.set(Calendar.SECOND, 59);
        currentTimes.set(Calendar.MILLISECOND, 999);
        currentTimes.add(Calendar.DAY_OF_WEEK, 6);
        return currentTimes.getTime().getTime();
    }

    public static long endOfToday() {
        Calendar currentTimes = Calendar.getInstance();
        currentTimes.set(Calendar.HOUR_OF_DAY, 23);
        currentTimes.set(Calendar.MINUTE, 59);
        currentTimes.set(Calendar.SECOND, 59);
        currentTimes.set(Calendar.MILLISECOND, 999);
        return currentTimes.getTime().getTime();
    }

    public static long endOfWeek(long time) {
        Calendar currentTimes = Calendar.getInstance();
        // Same steps as endOfWeek(), but starting from the given time instead of now.
        currentTimes.setTimeInMillis(time);
        currentTimes.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        currentTimes.set(Calendar.HOUR_OF_DAY, 23);
        currentTimes.set(Calendar.MINUTE, 59);
        currentTimes.set(Calendar.SECOND, 59);
        currentTimes.set(Calendar.MILLISECOND, 999);
        currentTimes.add(Calendar.DAY_OF_WEEK, 6);
        return currentTimes.getTime().getTime();
    }

    public static long endOfWeekNextMonth(long time) {
        Calendar currentTimes = Calendar.getInstance();
        currentTimes.setTimeInMillis(time);
        currentTimes.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        currentTimes.set(Calendar.HOUR_OF_DAY, 23);
        currentTimes.set(Calendar.MINUTE, 59);
        currentTimes.set(Calendar.SECOND, 59);
        currentTimes.set(Calendar.MILLISECOND, 999);
        currentTimes.add(Calendar.DAY_OF_WEEK, 6);
        // Adding one WEEK_OF_MONTH shifts the date by seven days, so the result is exactly one
        // week after endOfWeek(time).
        currentTimes.add(Calendar.WEEK_OF_MONTH, 1);
        return currentTimes.getTime().getTime();
    }

    public static long endOfDay(long time) {
        Calendar currentTimes = Calendar.getInstance();
        // Returns the last millisecond, 23:59:59.999, of time's day in the default zone.
        currentTimes.setTimeInMillis(time);
        currentTimes.set(Calendar.HOUR_OF_DAY, 23);
        currentTimes.set(Calendar.MINUTE, 59);
        currentTimes.set(Calendar.SECOND, 59);
        currentTimes.set(Calendar.MILLISECOND, 999);
        return currentTimes.getTime().getTime();
    }

    public static String formatYear() {
        return format2(now(), YEAR_FORMAT);
    }

    public static String formatDuration(long duration) {
        // duration is in seconds. Zero or negative gives 00:00, 45 gives 00:45, and 3725 gives
        // 01:02:05 (3725/3600 = 1, 125/60 = 2, remainder 5).
        if (duration <= 0) {
            return "00:00";
        } else if (duration < 60) {
            return String.format(Locale.getDefault(), "00:%02d", duration % 60);
        } else if (duration < 60 * 60) {
            return String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", duration / (60 * 60), duration % (60 * 60) / 60, duration % 60);
        }
    }

}
