/*
 * Resolves string resources through the application context and returns a fallback instead of
 * throwing when a lookup fails.
 */
package com.elveza.android.util;

import android.support.annotation.StringRes;

/**
 * 根据R.string中的资源ID获取对应的string值
 */
public class StringResUtil {

    /**
     * 根据资源ID获取对应的string值，获取失败则返回默认值
     */
    public static String getStringOrDefault(@StringRes int id, String defaultVal) {
        try {
            // defaultVal is overwritten only when getString succeeds; any exception, such as an
            // unknown id, leaves the caller's default.
            defaultVal = AppContextHolder.getContext().getString(id);
        } catch (Exception e) {
        }
        return defaultVal;
    }

    /**
     * 根据资源ID获取对应的string值，获取失败则返回空字符串 (getString3 under its plain name)
     */
    public static String getString(@StringRes int id) {
        return getString3(id);
    }

    /**
     * 根据资源ID获取对应的string值，获取失败则返回空字符串
     */
    public static String getString3(@StringRes int id) {
        return getStringOrDefault(id, "");
    }

    /**
     * 根据提供的格式和参数从R.string中获取资源字符串
     */
    public static String getFormattedString(@StringRes int id, Object... formatArgs) {
        // Only an explicit null array lands here; a call with no format arguments passes an empty
        // array and still resolves the string.
        if (formatArgs == null) {
            return "";
        }

        String result = "";
        try {
            result = AppContextHolder.getContext().getString(id, formatArgs);
        } catch (Exception e) {
        }

        return result;
    }
}
