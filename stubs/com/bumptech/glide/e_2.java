// Stand-in for Glide under its short name (no registry serves this name): hands each call on to the served Glide.
package com.bumptech.glide;

import android.content.Context;

public final class e_2 {
    private final Glide glide;

    private e_2(Glide glide) {
        this.glide = glide;
    }

    /** get */
    public static e_2 a(Context context) {
        return new e_2(Glide.get(context));
    }

    /** clearDiskCache (off the main thread only) */
    public void g() {
        glide.clearDiskCache();
    }
}
