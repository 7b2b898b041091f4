/*
 * Wraps one SharedPreferences file, opened once per process by init and kept in a static field
 * that every other method reads. init must run before any read or write. Until then, writes return
 * false, reads return the caller's default and removal does nothing. Writes go through
 * synchronized methods that commit synchronously and report success, while removal is applied
 * asynchronously.
 */
package com.elveza.android.lib.tracking.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.RestrictTo;

/**
 * SharedPreferences 辅助类。
 * <p>
 * 写入方法已同步、立即commit
 *
 */

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class PreferenceUtils {


    // Stays null until init runs with a non-null context; isInitialized tests only this field, so
    // any later init call is ignored.
    private static SharedPreferences preferences = null;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        if (isInitialized()) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        String processName = CommonUtils.getCurrentProcessName(applicationContext);
        // The file name starts with the current process name, so each process of the app gets its
        // own file and sees only its own values; if the lookup returns null, string concatenation
        // makes the name start with "null_".
        preferences = applicationContext.getSharedPreferences(processName + "_" + "eastmoney_track" + "_preferences",
                Context.MODE_PRIVATE);
    }

    private static boolean isInitialized() {
        return preferences != null;
    }

    /**
     * 写入String类型数值。
     *
     * @param key   要存键。
     * @param value 要存的值。
     * @return 处理成功返回true。
     */
    public synchronized static boolean putString2(String key, String value) {
        if (!isInitialized()) {
            return false;
        }
        // commit writes to disk before returning and its boolean result is passed back, so false
        // also means the write failed.
        return preferences.edit().putString(key, value).commit();
    }

    /**
     * 写入boolean类型数值。
     *
     * @param key   要存键。
     * @param value 要存的值。
     * @return 处理成功返回true。
     */
    public static synchronized boolean putBoolean2(String key, boolean value) {
        if (!isInitialized()) {
            return false;
        }
        return preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 写入int类型数值。
     *
     * @param key   要存键。
     * @param value 要存的值。
     * @return 处理成功返回true。
     */
    public static synchronized boolean putInt2(String key, int value) {
        if (!isInitialized()) {
            return false;
        }
        return preferences.edit().putInt(key, value).commit();
    }

    // Unsynchronized entry point; locking happens in the delegate.
    public static boolean putString(String key, String value) {
        return putString2(key, value);
    }

    public static boolean putBoolean(String key, boolean value) {
        return putBoolean2(key, value);
    }

    public static boolean putInt(String key, int value) {
        return putInt2(key, value);
    }

    public static void remove(String key) {
        remove3(key);
    }

    /**
     * 获取String类型的数值。
     *
     * @param key          要读取的键。
     * @param defaultValue 默认值。
     * @return 读取的数值。
     */
    public static String getString(String key, String defaultValue) {
        if (!isInitialized()) {
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    /**
     * 获取boolean类型的数值。
     *
     * @param key          要读取的键。
     * @param defaultValue 默认值。
     * @return 读取的数值。
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (!isInitialized()) {
            return defaultValue;
        }
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * 获取int类型的数值。
     *
     * @param key          要读取的键。
     * @param defaultValue 默认值。
     * @return 读取的数值。
     */
    public static int getInt(String key, int defaultValue) {
        if (!isInitialized()) {
            return defaultValue;
        }
        return preferences.getInt(key, defaultValue);
    }

    /**
     * 将数据从SharedPreferences中移除
     *
     * @param key key
     */
    public static void remove3(String key) {
        if (!isInitialized()) {
            return;
        }
        // apply is asynchronous and gives no result, and unlike the writers this method is not
        // synchronized.
        preferences.edit().remove(key).apply();
    }
}
