package com.elveza.android.util;

import com.elveza.android.data.DataFormatter;

/**
 * 时长与时间的显示格式
 */
public class TimeFormatUtil {

    /**
     * 播放时长(毫秒)显示为 mm:ss, 满一小时为 hh:mm:ss; 例如 75000 为 "01:15"
     */
    public static String formatDuration(long millis) {
        return DateUtils.formatDuration(millis / 1000);
    }

    /** 发帖/回帖时间的显示文本 */
    public static String formatTime(String time) {
        return DataFormatter.formatTime(time);
    }
}
