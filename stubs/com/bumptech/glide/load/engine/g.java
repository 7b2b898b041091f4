// Stand-in for Glide's DiskCacheStrategy constants under their short names (no registry serves these names).
package com.bumptech.glide.load.engine;

import com.bumptech.glide.load.engine.DiskCacheStrategy;


public final class g {
    /** ALL */
    public static final DiskCacheStrategy a = DiskCacheStrategy.ALL;
    /** NONE */
    public static final DiskCacheStrategy b = DiskCacheStrategy.NONE;
    /** DATA */
    public static final DiskCacheStrategy c = DiskCacheStrategy.DATA;
    /** RESOURCE */
    public static final DiskCacheStrategy d = DiskCacheStrategy.RESOURCE;
    /** AUTOMATIC */
    public static final DiskCacheStrategy e = DiskCacheStrategy.AUTOMATIC;

    private g() {
    }
}
