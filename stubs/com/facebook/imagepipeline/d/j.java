// Stand-in for Fresco's ImagePipelineFactory under its short name (no registry serves this name): the disk caches of the served factory, g() and h() the main one, l() the small-image one.
package com.facebook.imagepipeline.d;

import com.facebook.a.FileResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;


public class j {
    private static final j INSTANCE = new j();

    /** getInstance */
    public static j a() {
        return INSTANCE;
    }

    /** getMainFileCache */
    public Cache g() {
        return new Cache(ImagePipelineFactory.getInstance().getMainFileCache());
    }

    /** getMainFileCache */
    public Cache h() {
        return g();
    }

    /** getSmallImageFileCache */
    public Cache l() {
        return new Cache(ImagePipelineFactory.getInstance().getSmallImageFileCache());
    }

    /** A disk cache: d() and e() are hasKey, a() getResource. */
    public static final class Cache {
        private final FileCache cache;

        Cache(FileCache cache) {
            this.cache = cache;
        }

        public boolean d(CacheKey key) {
            return cache.hasKey(key);
        }

        public boolean e(CacheKey key) {
            return cache.hasKey(key);
        }

        public com.facebook.a.a_2 a(CacheKey key) {
            return FileResource.of(cache.getResource(key));
        }
    }
}
