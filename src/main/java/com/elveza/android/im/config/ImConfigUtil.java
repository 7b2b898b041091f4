package com.elveza.android.im.config;

import com.elveza.cache.CacheManager;

/**
 * Texts of the IM configuration (notices such as "close_channel_common") as kept in the live cache.
 */
public final class ImConfigUtil {

    private ImConfigUtil() {
    }

    /**
     * The configured text under key, or null when none is cached (callers then use their own
     * string).
     */
    public static String getConfigText(String key, CacheManager cacheManager) {
        if (key == null || cacheManager == null) {
            return null;
        }
        return cacheManager.getAsString(key);
    }
}
