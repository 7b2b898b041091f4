package com.elveza.android.im.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;

/**
 * Texts that the IM server hands out (system message of a live room, failure hints ...), kept per
 * user id in the preferences so that a screen can show them before the connection is up.
 */
public final class ImCache {

    private static final String PREFS = "im_cache";

    private ImCache() {
    }

    /** The value stored for key and uid, or null. */
    public static String get(String key, String uid) {
        return prefs().getString(key(key, uid), null);
    }

    public static void put(String key, String uid, String value) {
        prefs().edit().putString(key(key, uid), value).apply();
    }

    private static String key(String key, String uid) {
        return key + "_" + (uid == null ? "" : uid);
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
