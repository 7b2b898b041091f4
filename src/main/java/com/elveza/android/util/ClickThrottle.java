package com.elveza.android.util;

import android.view.View;

/**
 * 防重复点击: a view is disabled for the given milliseconds (ViewClickUtil) and enabled again
 * afterwards; isFastClick tells whether a click comes within that time of the previous one on the
 * same view.
 */
public class ClickThrottle {

    protected ClickThrottle() {
    }

    public static void disableTemporarily(View view, long millis) {
        ViewClickUtil.disableClickTemporarily(view, (int) millis);
    }

    public static void throttle(View view, long millis) { disableTemporarily(view, millis); }
    public static void lock(View view, long millis) { disableTemporarily(view, millis); }
    public static void disableFor(View view, long millis) { disableTemporarily(view, millis); }
    public static void preventDoubleClick(View view, long millis) { disableTemporarily(view, millis); }
    public static void preventRepeatClick(View view, long millis) { disableTemporarily(view, millis); }

    public static boolean isFastClick(View view, long millis) {
        if (view == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        Object last = view.getTag(R.id.util_last_click_time);
        view.setTag(R.id.util_last_click_time, now);
        return last instanceof Long && now - (Long) last < millis;
    }

    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }
}
