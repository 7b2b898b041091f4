package com.elveza.android.lib_image;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.e_2;

/**
 * Presents a simple static interface for building image requests with {@link ImageRequestManager}
 */
public final class ImageLoader {

    public static e_2 getRetriever(Context context) {
        return e_2.a(context);
    }

    /**
     * Begins a Glide request
     */
    public static ImageRequestManager with(Context context) {
        // The cast assumes the returned manager is an ImageRequestManager. Any other manager type
        // throws ClassCastException.
        return (ImageRequestManager) e_2.b(context);
    }

    public static ImageRequestManager with(Activity activity) {
        return (ImageRequestManager) e_2.a(activity);
    }

    public static ImageRequestManager with(FragmentActivity activity) {
        return (ImageRequestManager) e_2.a(activity);
    }

    public static ImageRequestManager with(View view) {
        return (ImageRequestManager) e_2.a(view);
    }

}
