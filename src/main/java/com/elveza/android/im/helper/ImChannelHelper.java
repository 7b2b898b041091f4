package com.elveza.android.im.helper;

import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.im.model.IntegratedUser;

/**
 * Keeps what the IM channel entry answered for the viewer (manager flag, gag state) in the live
 * cache.
 */
public final class ImChannelHelper {

    /** Cache key of the viewer's entry result in the last channel entered. */
    public static final String KEY_CHANNEL_USER = "im_channel_user";

    private ImChannelHelper() {
    }

    public static void saveUser(IntegratedUser user, CacheManager cache) {
        if (user == null || cache == null) {
            return;
        }
        cache.putObject(KEY_CHANNEL_USER, user);
    }
}
