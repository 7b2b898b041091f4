package com.vellebex.android.socialsdk.utils;

import android.text.TextUtils;

/**
 * String checks of the social SDK.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * True for an http(s) address (a picture to download rather than a local file).
     */
    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }
}
