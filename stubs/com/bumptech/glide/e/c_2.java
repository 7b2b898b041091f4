// Stand-in for Glide's ObjectKey under its short name (no registry serves this name; the served ObjectKey is final): a cache-signature key made from an object.
package com.bumptech.glide.e;

import com.bumptech.glide.load.Key;


import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class c_2 implements Key {
    private final Object object;

    public c_2(Object object) {
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.object = object;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof c_2 && object.equals(((c_2) o).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(object.toString().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + object + '}';
    }
}
