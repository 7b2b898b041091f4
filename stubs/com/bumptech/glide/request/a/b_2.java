// Stand-in for Glide's BitmapImageViewTarget under its short name (no registry serves this name): a(Request) is setRequest, a(Bitmap, ...) onResourceReady, b(...) onLoadStarted, c(...) onLoadFailed.
package com.bumptech.glide.request.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;


import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class b_2 extends BitmapImageViewTarget {
    public b_2(ImageView view) {
        super(view);
    }

    @Override
    public void setRequest(Request request) {
        a(com.bumptech.glide.request.b_2.of(request));
    }

    /** setRequest */
    public void a(com.bumptech.glide.request.b_2 request) {
        super.setRequest(request);
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        a(resource, com.bumptech.glide.request.b.b_2.of(transition));
    }

    /** onResourceReady */
    public void a(Bitmap resource, com.bumptech.glide.request.b.b_2<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        b(placeholder);
    }

    /** onLoadStarted */
    public void b(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        c(errorDrawable);
    }

    /** onLoadFailed */
    public void c(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }
}
