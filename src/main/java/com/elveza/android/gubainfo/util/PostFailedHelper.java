/*
 * Records and queries a failed-post marker in CommonCache under one fixed key, optionally narrowed
 * by a sub key. The save methods store the current time with a 24-hour expiry. The has methods
 * treat any non-empty string read back as a failure being present, and the clear methods remove
 * the entry. A caller must use the same sub key, or none, across save, check and clear, since each
 * overload addresses a different entry.
 */
package com.elveza.android.gubainfo.util;

import android.text.TextUtils;

import com.elveza.library.cache.db.CommonCache;

public class PostFailedHelper {

    private static final String KEY_POST_FAILED_TIME = "guba_post_checked_failed_time";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int.
     */
    private static final int TIME_24_HOUR            = 24 * 60 * 60 * 1000;

    /**
     * Passed to every read, write and remove here, so all of them address entries of this same
     * version.
     */
    private static final int CACHE_VERSION           = 1;

    /**
     * 针对有失败信息时，记录这个失败时间
     */
    public static void savePostFailedTime(String subKey) {
        CommonCache.where(KEY_POST_FAILED_TIME)
                   .subKey(subKey)
                   .version(CACHE_VERSION)
                   .expireMillis(TIME_24_HOUR)
                   .put(System.currentTimeMillis());
    }

    public static void savePostFailedTime() {
        CommonCache.where(KEY_POST_FAILED_TIME)
                   .version(CACHE_VERSION)
                   .expireMillis(TIME_24_HOUR)
                   .put(System.currentTimeMillis());
    }

    /**
     * 判断是否有失败的发帖信息
     */
    public static boolean hasFailedMsg(String subKey) {
        return !TextUtils.isEmpty(CommonCache.where(KEY_POST_FAILED_TIME)
                .subKey(subKey)
                .version(CACHE_VERSION)
                .asString());
    }

    public static boolean hasFailedMsg() {
        return !TextUtils.isEmpty(CommonCache.where(KEY_POST_FAILED_TIME)
                .version(CACHE_VERSION)
                .asString());
    }

    /**
     * 清除失败时间
     */
    public static void clearPostFailedTime() {
        // Unlike the sub key overload, this removal sets force(true).
        CommonCache.where(KEY_POST_FAILED_TIME)
                .version(CACHE_VERSION)
                .force(true)
                .remove();
    }

    public static void clearPostFailedTime(String key){
        CommonCache.where(KEY_POST_FAILED_TIME)
                .subKey(key)
                .version(CACHE_VERSION)
                .remove();
    }
}
