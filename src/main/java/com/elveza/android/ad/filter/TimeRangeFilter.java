/*
 * Keeps ads whose start and end times bracket the current moment. Each bound is read as epoch
 * seconds if it parses as a long. Otherwise it is read as a "yyyy-MM-dd HH:mm" string in GMT+08:00
 * through the single static formatter.
 */
package com.elveza.android.ad.filter;

import android.text.TextUtils;

import com.elveza.android.ad.AdFilter;
import com.elveza.android.ad.TimedAd;
import com.elveza.android.util.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 时间过滤，过滤掉生效时间或结束时间不在当前时间内的广告
 *
 */
public class TimeRangeFilter<T extends TimedAd> implements AdFilter<T> {

    private static final String TAG = "f";

    private static final SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    @Override
    public List<T> filter(List<T> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            return elements;
        }
        List<T> res = new ArrayList<>();
        for (T element : elements) {
            if (isInRange(element.getStartTime(), element.getEndTime())) {
                res.add(element);
            }
        }
        return res;
    }

    private boolean isInRange(String startTime, String endTime) {
        // An empty or unparseable start leaves 0, so the ad counts as already started.
        long startTimeValue = 0;
        if (!TextUtils.isEmpty(startTime)) {
            try {
                // Numeric values are seconds: "60" becomes 60000 ms.
                startTimeValue = Long.parseLong(startTime) * 1000;
            } catch (NumberFormatException e) {
                startTimeValue = parseTime(startTime, 0);
            }
        }
        // Likewise, an empty or unparseable end falls back to Long.MAX_VALUE, meaning no end.
        long endTimeValue = Long.MAX_VALUE;
        if (!TextUtils.isEmpty(endTime)) {
            try {
                endTimeValue = Long.parseLong(endTime) * 1000;
            } catch (NumberFormatException e) {
                endTimeValue = parseTime(endTime, Long.MAX_VALUE);
            }
        }
        long cur = System.currentTimeMillis();
        // Both bounds are exclusive: an ad whose start equals the current millisecond is not shown
        // yet.
        return cur > startTimeValue && cur < endTimeValue;
    }

    /**
     * <P>
     * 报错则返回默认值
     *
     * @param defaultValue 默认时间
     *
     * @return 时间戳
     */
    public static long parseTime(String str, long defaultValue) {
        // Null, empty or unparseable text returns defaultValue; parse failures also print their
        // stack trace.
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return dateFormat.parse(str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
