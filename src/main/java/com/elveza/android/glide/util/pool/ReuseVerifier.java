package com.elveza.android.glide.util.pool;

/**
 * Marks a pooled object as released or in use, so that a use after its release shows.
 */
public class ReuseVerifier {

    private volatile boolean recycled;

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    public void throwIfRecycled() {
        if (recycled) {
            throw new IllegalStateException("Already released");
        }
    }
}
