/*
 * Static entry points that return Glide itself or its request manager, typed as
 * ImageRequestManager so chained calls return ImageRequestBuilder.
 */
package com.elveza.android.lib_image;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Presents a simple static interface for building image requests with {@link ImageRequestManager}
 */
public final class ImageLoader {

    /**
     * Returns the Glide singleton rather than a request manager.
     */
    public static Glide getRetriever(Context context) {
        return Glide.get(context);
    }

    /**
     * Begins a Glide request
     */
    public static ImageRequestManager with(Context context) {
        // Each cast assumes Glide was set up to create ImageRequestManager instances; otherwise it
        // throws ClassCastException.
        return (ImageRequestManager) Glide.with(context);
    }

    public static ImageRequestManager with(Activity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    public static ImageRequestManager with(View view) {
        return (ImageRequestManager) Glide.with(view);
    }

}
