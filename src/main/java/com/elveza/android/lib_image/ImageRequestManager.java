/*
 * Glide request manager whose builders are ImageRequestBuilder instances: as and asType construct
 * them directly, and the other typed and load entry points cast what the superclass returns.
 * setRequestOptions converts any options it is given into ImageRequestOptions before storing them.
 */
package com.elveza.android.lib_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 文档详见：{@link RequestManager }
 */
@SuppressWarnings({"unused", "NullableProblems", "Nullability", "unchecked"})
public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The superclass's asBitmap, asGif, asDrawable, asFile and load paths are expected to go
        // through as, which is why their casts can succeed; if one builds a RequestBuilder some
        // other way, its cast throws ClassCastException.
        return asType(resourceClass);
    }

    public <ResourceType> ImageRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Builds a fresh builder on each call; nothing is cached.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<GifDrawable> asGif() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    public ImageRequestBuilder<File> asFile() {
        return (ImageRequestBuilder<File>) super.asFile();
    }

    @Override
    public ImageRequestBuilder<File> downloadOnly() {
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    public ImageRequestBuilder<File> download() {
        // Calls asFile, not downloadOnly, so it takes whatever options asFile applies rather than
        // the download-only ones.
        return (ImageRequestBuilder<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already ImageRequestOptions are stored as they are; any other kind is
        // copied through apply into a new ImageRequestOptions, so options stored through this
        // method are always that subclass and later casts on them hold.
        if (toSet instanceof ImageRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new ImageRequestOptions().apply(toSet));
        }
    }

}
