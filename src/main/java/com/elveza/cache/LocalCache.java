package com.elveza.cache;

import android.content.Context;

import com.elveza.android.util.PrefUtil;

/**
 * The live screens' small settings kept in the app preferences (the last location fix
 * "location_cache", the location state "location_err" ...), read under the names the release
 * screen uses; HomeActivity writes them through PrefUtil.
 */
public class LocalCache {

    private static final LocalCache INSTANCE = new LocalCache();

    public static LocalCache getInstance(Context context) {
        return INSTANCE;
    }

    /** The stored value, or null. */
    public String get(String key) {
        return PrefUtil.getString(key, null);
    }
}
