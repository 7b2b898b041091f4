package com.elveza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置: reads and writes the app's shared preferences (the file AccountPermissionHelper uses), applying writes at once.
 */
public class PreferenceUtil {

    public static final String PREFS_NAME = "eastmoney";

    protected PreferenceUtil() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) { return prefs().getBoolean(key, def); }
    public static String getString(String key, String def) { return prefs().getString(key, def); }
    public static int getInt(String key, int def) { return prefs().getInt(key, def); }
    public static long getLong(String key, long def) { return prefs().getLong(key, def); }

    public static void putBoolean(String key, boolean value) { prefs().edit().putBoolean(key, value).apply(); }
    public static void putString(String key, String value) { prefs().edit().putString(key, value).apply(); }
    public static void putInt(String key, int value) { prefs().edit().putInt(key, value).apply(); }
    public static void putLong(String key, long value) { prefs().edit().putLong(key, value).apply(); }

    public static boolean get(String key, boolean def) { return getBoolean(key, def); }
    public static void put(String key, boolean value) { putBoolean(key, value); }

    public static boolean contains(String key) { return prefs().contains(key); }

    public static void remove(String key) { prefs().edit().remove(key).apply(); }
}
