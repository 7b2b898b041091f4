package com.elveza.android.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片加载 through Glide: a picture from its address into an ImageView, with a placeholder
 * (and error) resource while it loads or when it fails; a listener gets the Bitmap itself.
 */
public class ImageLoader {

    /** The picture of the address, or its failure. Called on the main thread. */
    public interface LoadListener {
        void onResourceReady(String url, Bitmap bitmap);

        void onLoadError(String url);
    }

    private ImageLoader() {
    }

    public static void load(String url, ImageView view) {
        Glide.with(view.getContext()).load(url).into(view);
    }

    public static void load(String url, ImageView view, int placeholderRes) {
        display(url, view, placeholderRes, placeholderRes);
    }

    public static void display(String url, ImageView view, int placeholderRes) {
        display(url, view, placeholderRes, placeholderRes);
    }

    public static void display(String url, ImageView view, int placeholderRes, int errorRes) {
        Glide.with(view.getContext()).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes))
                .into(view);
    }

    public static void loadImage(String url, ImageView view, int placeholderRes) { load(url, view, placeholderRes); }
    public static void loadWithPlaceholder(String url, ImageView view, int placeholderRes) { load(url, view, placeholderRes); }
    public static void displayImage(String url, ImageView view) { load(url, view); }
    public static void displayImage(String url, ImageView view, int placeholderRes) { load(url, view, placeholderRes); }

    public static void displayImage(Uri uri, ImageView view) {
        Glide.with(view.getContext()).load(uri).into(view);
    }

    /** Loads the picture as a Bitmap for the listener; the view only gives the Context. */
    public static void load(final String url, ImageView view, final LoadListener listener) {
        Glide.with(view.getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.onResourceReady(url, resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.onLoadError(url);
            }
        });
    }

    /**
     * Downloads the picture into Glide's cache and gives the file's path, null when it fails.
     * Blocks: call it off the main thread.
     */
    public static String getLocalPath(String url) {
        try {
            File file = Glide.with(AppContextHolder.getContext()).downloadOnly().load(url).submit().get();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** The bitmap as JPEG bytes (quality 100). */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
