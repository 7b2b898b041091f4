/*
 * Selects the banner ads whose date range and daily time window contain the current moment in
 * GMT+8, then passes the survivors to the permission manager. Dates are parsed as yyyy-MM-dd and
 * times as HH:mm, using shared formatters pinned to GMT+8. Any bound that fails to parse is
 * treated as absent, so a non-null ad whose four bounds all fail to parse counts as active.
 */
package com.elveza.sdk.home;

import android.support.annotation.NonNull;

import com.elveza.android.util.CollectionUtils;
import com.elveza.permission.PermissionManager;
import com.elveza.sdk.home.bean.ImageAdData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ImageAdFilter {
    private static final String tag = "a";
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    /**
     * <p>
     * 过滤出有效并且有权限的banner数据
     *
     * @param data 需要过滤的banner数据
     * @return 过滤之后的banner数据
     */
    public static List<ImageAdData> filter(List<ImageAdData> data) {
        // A null or empty list is returned as is, without the permission pass.
        if (CollectionUtils.isEmpty(data)) {
            return data;
        }

        List<ImageAdData> result = new ArrayList<>();
        // Null entries fail isActive and are dropped.
        for (ImageAdData ad : data) {
            boolean active = isActive(ad);
            if (active) {
                result.add(ad);
            }
        }
        result = PermissionManager.filterPermitted(result);
        return result;
    }

    private static boolean isActive(ImageAdData data) {
        /** 判断其有效性 */
        if (data == null) {
            return false;
        }
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");

        // The current year, month, day, hour and minute are read in GMT+8 so they line up with the
        // formatters' zone.
        Calendar today = Calendar.getInstance(timeZone);
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DATE);
        int hour = today.get(Calendar.HOUR_OF_DAY);
        int minute = today.get(Calendar.MINUTE);
        today.setTime(new Date());



        // Both date bounds are inclusive and are compared by year, then month, then day, so a
        // start or end equal to today passes.
        Calendar startDate = parseCalendar(dateFormat, data.getAd_date_start());
        if (startDate != null) {

            int startYear = startDate.get(Calendar.YEAR);
            int startMonth = startDate.get(Calendar.MONTH);
            int startDay = startDate.get(Calendar.DATE);
            if (year < startYear) {
                return false;
            }
            if (year == startYear && month < startMonth) {
                return false;
            }
            if (year == startYear && month == startMonth && day < startDay) {
                return false;
            }
        }

        Calendar endDate = parseCalendar(dateFormat, data.getAd_date_end());
        if (endDate != null) {
            int endYear = endDate.get(Calendar.YEAR);
            int endMonth = endDate.get(Calendar.MONTH);
            int endDay = endDate.get(Calendar.DATE);
            if (year > endYear) {
                return false;
            }
            if (year == endYear && month > endMonth) {
                return false;
            }
            if (year == endYear && month == endMonth && day > endDay) {
                return false;
            }
        }

        // Time bounds are compared within one day. With a start of 09:30, 09:15 fails on the
        // minutes while 09:30 passes. A start later than the end admits no minute.
        Calendar startTime = parseCalendar(timeFormat, data.getAd_time_start());
        if (startTime != null) {
            int startHour = startTime.get(Calendar.HOUR_OF_DAY);
            int startMinute = startTime.get(Calendar.MINUTE);
            if (hour < startHour) {
                return false;
            }
            if (hour == startHour && minute < startMinute) {
                return false;
            }
        }


        Calendar endTime = parseCalendar(timeFormat, data.getAd_time_end());
        if (endTime != null) {
            int endHour = endTime.get(Calendar.HOUR_OF_DAY);
            int endMinute = endTime.get(Calendar.MINUTE);

            // The end time is inclusive too: with an end of 18:00, 18:00 passes and 18:01 fails.
            if (hour > endHour) {
                return false;
            }
            if (hour == endHour && minute > endMinute) {
                return false;
            }
        }

        return true;
    }

    @NonNull
    public static Calendar parseCalendar(SimpleDateFormat fmt, String date) {
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");

        Calendar startDate;
        try {
            Date startDate1 = fmt.parse(date.trim());
            startDate = Calendar.getInstance(timeZone);
            startDate.setTime(startDate1);
        } catch (Exception e) {
            return null;
        }
        return startDate;
    }
}
