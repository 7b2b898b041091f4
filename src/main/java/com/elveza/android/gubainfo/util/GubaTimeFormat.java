package com.elveza.android.gubainfo.util;

import java.util.Calendar;

/**
 * 股吧指数图的时间轴：当天零点，以及“近5日”图从4天前零点到今天零点的起点和5个日期刻度
 */
public class GubaTimeFormat {

    private static final long ONE_DAY = 24L * 60 * 60 * 1000;
    private static final int FIVE_DAYS = 5;

    /**
     * Midnight at the start of today, local time, in milliseconds.
     */
    public static long getDayStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight four days ago: the five day marks run from there to today's midnight.
     */
    public static long getBefore5DayTime() {
        return getDayStartTime() - (FIVE_DAYS - 1) * ONE_DAY;
    }

    /**
     * The five day marks as "MM-dd", oldest first, ending with today.
     */
    public static String[] getBefore5DayDate() {
        String[] dates = new String[FIVE_DAYS];
        long start = getBefore5DayTime();
        for (int i = 0; i < FIVE_DAYS; i++) {
            dates[i] = GbTimeUtil.timeToDate(start + i * ONE_DAY, "MM-dd");
        }
        return dates;
    }
}
