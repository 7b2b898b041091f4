package com.elveza.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.Set;

/**
 * Keyed cache of objects for the live screens; entries are kept by {@link CommonCache}.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    /** Preferences holding the keys written through this class, so that reset can drop them. */
    private static final String KEYS_PREFS = "live_cache_keys";
    private static final String KEYS = "keys";

    private static Context appContext;

    public static CacheManager get(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return INSTANCE;
    }

    public static CacheManager getInstance(Context context) {
        return get(context);
    }

    /**
     * The signed-in user's id, the per-user part of cache keys ("" when nobody is signed in).
     */
    public static String getUid(Context context) {
        Account account = AccountManager.getAccount();
        String uid = account == null ? null : account.getUid();
        return uid == null ? "" : uid;
    }

    public void putObject(String key, Object value) {
        CommonCache.where(key).save(value);
        rememberKey(key);
    }

    /**
     * Keeps the value for the given number of seconds.
     */
    public void putWithExpiry(String key, Object value, int seconds) {
        CommonCache.where(key).withExpiration(seconds * 1000L).save(value);
        rememberKey(key);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return CommonCache.where(key).getAs(clazz);
    }

    public <T> T get(String key, TypeToken<T> typeToken) {
        return CommonCache.where(key).getAs(typeToken);
    }

    public String getAsString(String key) {
        return CommonCache.where(key).getString();
    }

    public void remove(String key) {
        CommonCache.where(key).delete();
    }

    /**
     * Drops every entry written through this class (the signed-in user's data, on logout).
     */
    public void reset() {
        SharedPreferences prefs = keyPrefs();
        if (prefs == null) {
            return;
        }
        for (String key : prefs.getStringSet(KEYS, new HashSet<String>())) {
            CommonCache.where(key).delete();
        }
        prefs.edit().remove(KEYS).apply();
    }

    private static void rememberKey(String key) {
        SharedPreferences prefs = keyPrefs();
        if (prefs == null || key == null) {
            return;
        }
        Set<String> keys = new HashSet<>(prefs.getStringSet(KEYS, new HashSet<String>()));
        if (keys.add(key)) {
            prefs.edit().putStringSet(KEYS, keys).apply();
        }
    }

    private static SharedPreferences keyPrefs() {
        return appContext == null ? null : appContext.getSharedPreferences(KEYS_PREFS, Context.MODE_PRIVATE);
    }
}
