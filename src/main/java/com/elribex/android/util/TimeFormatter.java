package com.elribex.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 播放时长的显示: 秒数显示为"mm:ss", 一小时以上为"H:mm:ss"; 开播时间显示为"今天 20:00"、"明天 20:00"或"3月8日 20:00"
 */
public class TimeFormatter {

    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** Same as {@link #formatDuration(long)}. */
    public static String format(long seconds) {
        return formatDuration(seconds);
    }

    /**
     * 开播时间; time 是毫秒时间戳(小于 10^12 的按秒算)
     */
    public static String formatDateTime(long time) {
        long millis = time < 1000000000000L ? time * 1000 : time;
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        long todayStart = startOfDay(System.currentTimeMillis());
        long targetStart = startOfDay(millis);
        if (targetStart == todayStart) {
            return "今天 " + clock;
        }
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(todayStart);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        if (targetStart == tomorrow.getTimeInMillis()) {
            return "明天 " + clock;
        }
        return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date(millis));
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
