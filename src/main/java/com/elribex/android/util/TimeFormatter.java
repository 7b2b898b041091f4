package com.elribex.android.util;

import java.util.Locale;

/**
 * 播放时长的显示: 秒数显示为"mm:ss", 一小时以上为"H:mm:ss"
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
}
