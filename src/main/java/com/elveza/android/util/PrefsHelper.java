/*
 * Stores and reads strings, longs, ints and booleans in one private SharedPreferences file used by
 * the whole app. The file is opened once when the class loads, so AppContextHolder must already
 * hold a context before any method here runs. Each write opens an editor, applies one change and
 * commits it.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsHelper {

    private static String prefsName = "eastmoney_global_config";
    /**
     * Opened during static initialization; if no context is available at that point, class loading
     * fails and so does every later call.
     */
    private static SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

    public static boolean containsKey(String key) {
        return prefs.contains(key);
    }

    public static void removeKey(String key) {
        Editor editor = prefs.edit();
        editor.remove(key);
        // commit writes synchronously and blocks the calling thread until the write finishes. Its
        // success result is ignored here and in each put method.
        editor.commit();
    }

    public static void putString(String key, String value) {
        Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
