// Stand-in for Fresco's DefaultCacheKeyFactory under its short name (no registry serves this name): hands on to the served one.
package com.facebook.imagepipeline.c;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;


public class j {
    private static final j INSTANCE = new j();

    /** getInstance */
    public static j a() {
        return INSTANCE;
    }

    /** getEncodedCacheKey */
    public CacheKey c(ImageRequest request, Object callerContext) {
        return DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, callerContext);
    }
}
