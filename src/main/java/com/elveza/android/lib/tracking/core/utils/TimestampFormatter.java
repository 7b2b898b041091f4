package com.elveza.android.lib.tracking.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 埋点日志的时间格式
 */
public final class TimestampFormatter {

    private TimestampFormatter() {
    }

    /**
     * 当前时间, 如 2024-01-02 09:30:15.123 (时区偏移由调用方拼接)
     */
    public static String formatCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /**
     * 用于文件名的当前时间, 如 20240102093015123
     */
    public static String formatFileTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
