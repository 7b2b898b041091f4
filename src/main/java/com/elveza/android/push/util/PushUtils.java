package com.elveza.android.push.util;

import android.content.Context;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.PreferenceUtil;

/**
 * 推送工具: the user's push switches (kept in the app's preferences, on unless turned off in the
 * notification settings), a message's link and whether the app is in front.
 */
public class PushUtils {

    private PushUtils() {
    }

    public static boolean isSwitchOn(String key) {
        return PreferenceUtil.getBoolean(key, true);
    }

    /** The link a message opens, as it came; "" for none. */
    public static String resolveUrl(String url) {
        return url == null ? "" : url.trim();
    }

    public static boolean isAppOnTop(Context context) {
        return AppUtil2.isAppInForeground(context);
    }
}
