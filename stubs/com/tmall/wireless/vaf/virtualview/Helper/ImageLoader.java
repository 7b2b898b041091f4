// Stand-in for the VirtualView engine's image loader, ImageLoader (the engine is not rebuilt here): fetches a bitmap at the asked size through the served Glide, or through the adapter the host sets.
package com.tmall.wireless.vaf.virtualview.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tmall.wireless.vaf.virtualview.view.image.ImageBase;

public class ImageLoader {
    private final Context context;
    private IImageLoaderAdapter adapter;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void setImageLoaderAdapter(IImageLoaderAdapter adapter) {
        this.adapter = adapter;
    }

    /** Loads url at width x height and tells the listener the bitmap, or that it failed. */
    public void getBitmap(String url, int width, int height, final Listener listener) {
        if (adapter != null) {
            adapter.a(url, width, height, listener);
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onImageLoadSuccess(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.onImageLoadFailed();
            }
        });
    }

    /** Told the bitmap on success, or of the failure. */
    public interface Listener {
        void onImageLoadSuccess(Bitmap bitmap);

        void onImageLoadFailed();
    }

    /** The host's loader. */
    public interface IImageLoaderAdapter {
        void a(String url, ImageBase view, int width, int height);

        void a(String url, int width, int height, Listener listener);

        void b(String url, ImageBase view, int width, int height);
    }
}
