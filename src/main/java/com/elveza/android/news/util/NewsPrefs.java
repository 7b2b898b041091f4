/*
 * Stores and reads long values in one fixed preferences file, opened once when the class is
 * initialised.
 */
package com.elveza.android.news.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;

public class NewsPrefs {

    private static SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences(
            "eastmoney_news", Context.MODE_PRIVATE);

    public static void saveLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        // apply writes to disk asynchronously, but getLong sees the new value at once.
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(String key, long defVal) {
        return prefs.getLong(key, defVal);
    }
}
