// Stand-in for Glide's Target under its short name (no registry serves this name): the target a request listener is told about.
package com.bumptech.glide.request.a;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;


public class j<R> {
    final Target<R> target;

    j(Target<R> target) {
        this.target = target;
    }

    /** The short-named form of {@code target}: a k for a view target. */
    public static <R> j<R> of(Target<R> target) {
        if (target == null) {
            return null;
        }
        return target instanceof ViewTarget ? new k<R>(target) : new j<R>(target);
    }

    public Target<R> target() {
        return target;
    }
}
