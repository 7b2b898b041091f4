package com.elveza.cache;

import android.content.Context;

import com.elveza.library.cache.db.CommonCache;

/**
 * Keyed cache of objects for the live screens; entries are kept by {@link CommonCache}.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager get(Context context) {
        return INSTANCE;
    }

    public static CacheManager getInstance(Context context) {
        return INSTANCE;
    }

    public void putObject(String key, Object value) {
        CommonCache.where(key).save(value);
    }

    /**
     * Keeps the value for the given number of seconds.
     */
    public void putWithExpiry(String key, Object value, int seconds) {
        CommonCache.where(key).withExpiration(seconds * 1000L).save(value);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return CommonCache.where(key).getAs(clazz);
    }

    public String getAsString(String key) {
        return CommonCache.where(key).getString();
    }

    public void remove(String key) {
        CommonCache.where(key).delete();
    }
}
