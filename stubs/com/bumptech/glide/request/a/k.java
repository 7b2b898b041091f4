// Stand-in for Glide's ImageViewTarget under its short name (no registry serves this name): b() is getView, a(int) setTagId.
package com.bumptech.glide.request.a;

import android.view.View;


import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

public class k<R> extends j<R> {
    k(Target<R> target) {
        super(target);
    }

    /** setTagId: the view tag id Glide keeps its request under. */
    public static void a(int tagId) {
        ViewTarget.setTagId(tagId);
    }

    /** getView */
    public View b() {
        return ((ViewTarget<?, ?>) target).getView();
    }
}
