package com.elveza.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 市场时间: the server's clock (set from a quote reply, kept as an offset to this device's) and the
 * trading hours of the markets, weekdays only:
 * A shares 9:15-11:30 and 13:00-15:00, Hong Kong 9:30-12:00 and 13:00-16:10, index futures
 * 9:30-11:30 and 13:00-15:00, commodity futures 9:00-11:30, 13:30-15:00 and 21:00-2:30 (Beijing
 * time); US 9:30-16:00 New York time; UK 8:00-16:30 London time. MarketSessionLife asks these
 * by name.
 */
public class TimeManager {

    private static final TimeZone BEIJING = TimeZone.getTimeZone("Asia/Shanghai");

    /** Server time minus device time, in milliseconds. */
    private static volatile long offsetMillis;

    private TimeManager() {
    }

    /** The server's date (yyyyMMdd) and time (HHmmss), in Beijing time. */
    public static void setServerTime(int date, int time) {
        int[] t = computeTime(time, date);
        Calendar c = Calendar.getInstance(BEIJING);
        c.clear();
        c.set(t[0], t[1] - 1, t[2], t[3], t[4], t[5]);
        offsetMillis = c.getTimeInMillis() - System.currentTimeMillis();
    }

    /** Forgets the server's clock. */
    public static void clean() {
        offsetMillis = 0;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    /** Now as "yyyyMMdd HHmmss", Beijing time. */
    public static String getTimeNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.CHINA);
        f.setTimeZone(BEIJING);
        return f.format(new Date(currentTimeMillis()));
    }

    /** Now in epoch milliseconds, as text. */
    public static String getNowTime() {
        return String.valueOf(currentTimeMillis());
    }

    /** {year, month, day, hour, minute, second} of a date yyyyMMdd and a time HHmmss. */
    public static int[] computeTime(int time, int date) {
        return new int[]{date / 10000, date / 100 % 100, date % 100, time / 10000, time / 100 % 100, time % 100};
    }

    /**
     * 周期根数: how many bars of a cycle of cycleMillis lie from firstKey (0 = the session's first
     * bar) up to lastKey, keys of one day packed as KLineDataUtil.parseCycleTimeKey packs minute
     * cycles (minute in the low 6 bits, hour in the next 5), counting the A-share trading minutes
     * 9:30-11:30 and 13:00-15:00 (240 one-minute bars a day); a started bar counts. At most max;
     * a day or longer cycle is one bar, an unknown cycle (cycleMillis < 0) max.
     */
    public static int computeCycleCount(long firstKey, long lastKey, int cycleMillis, int max) {
        int cycleMinutes = cycleMillis / 60000;
        if (cycleMinutes <= 0) {
            return max;
        }
        if (cycleMinutes >= 24 * 60) {
            return Math.min(1, max);
        }
        int minutes = tradingMinutes(lastKey) - (firstKey == 0 ? 0 : tradingMinutes(firstKey));
        return Math.min((minutes + cycleMinutes - 1) / cycleMinutes, max);
    }

    private static int tradingMinutes(long key) {
        int m = (int) (key >> 6 & 0x1f) * 60 + (int) (key & 0x3f);
        return Math.max(0, Math.min(m, 11 * 60 + 30) - (9 * 60 + 30)) + Math.max(0, Math.min(m, 15 * 60) - 13 * 60);
    }

    private static Calendar now(TimeZone zone) {
        Calendar c = Calendar.getInstance(zone);
        c.setTimeInMillis(currentTimeMillis());
        return c;
    }

    private static boolean weekday(Calendar c) {
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d != Calendar.SATURDAY && d != Calendar.SUNDAY;
    }

    /** HHmm of the calendar. */
    private static int hhmm(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
    }

    /** Whether hhmm falls in one of the [start, end) pairs. */
    private static boolean within(int hhmm, int... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (hhmm >= pairs[i] && hhmm < pairs[i + 1]) {
                return true;
            }
        }
        return false;
    }

    /** A shares (沪深). */
    public static boolean isRunning() {
        Calendar c = now(BEIJING);
        return weekday(c) && within(hhmm(c), 915, 1130, 1300, 1500);
    }

    public static boolean isHKRunning() {
        Calendar c = now(BEIJING);
        return weekday(c) && within(hhmm(c), 930, 1200, 1300, 1610);
    }

    /** 股指期货. */
    public static boolean isGZQHRunning() {
        Calendar c = now(BEIJING);
        return weekday(c) && within(hhmm(c), 930, 1130, 1300, 1500);
    }

    /** 商品期货, the night session running past midnight. */
    public static boolean isCommRunning() {
        Calendar c = now(BEIJING);
        int t = hhmm(c);
        if (t < 230) {
            // after midnight: the night session of the weekday before
            int d = c.get(Calendar.DAY_OF_WEEK);
            return d != Calendar.SUNDAY && d != Calendar.MONDAY;
        }
        return weekday(c) && within(t, 900, 1130, 1330, 1500, 2100, 2400);
    }

    public static boolean isUSRunning() {
        Calendar c = now(TimeZone.getTimeZone("America/New_York"));
        return weekday(c) && within(hhmm(c), 930, 1600);
    }

    /** The US markets of the names (NYSE, NASDAQ ...) keep the same hours. */
    public static boolean isUsRunning(String[] names) {
        return isUSRunning();
    }

    public static boolean isUKRunning() {
        Calendar c = now(TimeZone.getTimeZone("Europe/London"));
        return weekday(c) && within(hhmm(c), 800, 1630);
    }

    /** The market(s) of the code: ALLDAY, HK, NYSE, USAANDHK, UKANDHK, USAANDHZ; others as A shares. */
    public static boolean isRunning(String code) {
        if (code == null) {
            return isRunning();
        }
        switch (code) {
            case "ALLDAY":
                return true;
            case "HK":
                return isHKRunning();
            case "NYSE":
                return isUSRunning();
            case "USAANDHK":
                return isUSRunning() || isHKRunning();
            case "UKANDHK":
                return isUKRunning() || isHKRunning();
            case "USAANDHZ":
                return isUSRunning() || isRunning();
            default:
                return isRunning();
        }
    }

    /**
     * Whether now (Beijing time, weekdays) is inside one of the ranges, given as pairs of HHmmss
     * texts; an empty end means the end of the day: {"210000", "", "000000", "023000"} is a night
     * session.
     */
    public static boolean isRunning(String[] ranges) {
        Calendar c = now(BEIJING);
        if (ranges == null) {
            return false;
        }
        Calendar y = (Calendar) c.clone();
        y.add(Calendar.DAY_OF_MONTH, -1);
        int t = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
        for (int i = 0; i + 1 < ranges.length; i += 2) {
            int start = parse(ranges[i], 0);
            int end = parse(ranges[i + 1], 240000);
            // a range from midnight after one to the end of the day belongs to the day before
            boolean night = i > 0 && start == 0 && parse(ranges[i - 1], 240000) == 240000;
            if ((night ? weekday(y) : weekday(c)) && t >= start && t < end) {
                return true;
            }
        }
        return false;
    }

    private static int parse(String hhmmss, int def) {
        try {
            return hhmmss == null || hhmmss.length() == 0 ? def : Integer.parseInt(hhmmss.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
