// Stand-in for Glide's SimpleTarget under its short name (no registry serves this name): a(...) is onResourceReady, b(...) onLoadStarted, c(...) onLoadFailed.
package com.bumptech.glide.request.a;

import android.graphics.drawable.Drawable;


import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class h<Z> extends SimpleTarget<Z> {
    public h() {
        super();
    }

    public h(int width, int height) {
        super(width, height);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        a(resource, com.bumptech.glide.request.b.b_2.of(transition));
    }

    /** onResourceReady */
    public void a(Z resource, com.bumptech.glide.request.b.b_2<? super Z> transition) {
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        b(placeholder);
    }

    /** onLoadStarted */
    public void b(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        c(errorDrawable);
    }

    /** onLoadFailed */
    public void c(Drawable errorDrawable) {
    }
}
