package com.elveza.android.gubainfo.qa.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 问答时间格式
 */
public class QATimeUtil {

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为毫秒，不能解析时为 0
     */
    public static long stringToLongDefault(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 剩余时长，如 "1天2小时3分钟"；不足一分钟按一分钟
     */
    public static String formatDuring(long millis) {
        long minutes = Math.max(1, (millis + 59999) / 60000);
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        minutes = minutes % 60;
        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("天");
        }
        if (hours > 0) {
            builder.append(hours).append("小时");
        }
        if (minutes > 0) {
            builder.append(minutes).append("分钟");
        }
        return builder.toString();
    }
}
