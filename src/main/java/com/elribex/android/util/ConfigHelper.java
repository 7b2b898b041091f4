package com.elribex.android.util;

import com.elveza.android.util.PrefsHelper;

/**
 * 本地配置项的读写, 存于应用的SharedPreferences(PrefsHelper)
 */
public class ConfigHelper {

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PrefsHelper.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        PrefsHelper.putBoolean(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return PrefsHelper.getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return PrefsHelper.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        PrefsHelper.putString(key, value);
    }

    public static void remove(String key) {
        PrefsHelper.removeKey(key);
    }
}
