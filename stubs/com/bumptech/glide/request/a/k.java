// Stand-in for Glide's ImageViewTarget under its short name (no registry serves this name): b() is getView.
package com.bumptech.glide.request.a;

import android.view.View;


import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

public class k<R> extends j<R> {
    k(Target<R> target) {
        super(target);
    }

    /** getView */
    public View b() {
        return ((ViewTarget<?, ?>) target).getView();
    }
}
