package com.elveza.android.lib_image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.bumptech.glide.h;
import com.bumptech.glide.i;
import com.bumptech.glide.manager.l;

import java.io.File;

/**
 * 文档详见：{@link i }
 */
@SuppressWarnings({"unused", "NullableProblems", "Nullability", "unchecked"})
public class ImageRequestManager extends i {

    @Override
    public h a(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public h a(Object model) {
        return load(model);
    }

    @Override
    public h g() {
        return asBitmap();
    }

    @Override
    public h h() {
        return asGif();
    }

    @Override
    public h i() {
        return asDrawable();
    }

    @Override
    public h j() {
        return downloadOnly();
    }

    @Override
    public h k() {
        return download();
    }

    public ImageRequestManager(e_2 glide, com.bumptech.glide.manager.h lifecycle, l treeNode) {
        super(glide, lifecycle, treeNode);
    }

    public <ResourceType> ImageRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Built directly, so builders from asType are always ImageRequestBuilder. The other
        // as-methods rely on the casts holding.
        return new ImageRequestBuilder<>(a, this, resourceClass);
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.g();
    }

    public ImageRequestBuilder<com.bumptech.glide.load.resource.d.c_2> asGif() {
        return (ImageRequestBuilder<com.bumptech.glide.load.resource.d.c_2>) super.h();
    }

    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.i();
    }

    public ImageRequestBuilder<Drawable> load(Object model) {
        return (ImageRequestBuilder<Drawable>) super.a(model);
    }

    public ImageRequestBuilder<File> downloadOnly() {
        return (ImageRequestBuilder<File>) super.j();
    }

    public ImageRequestBuilder<File> download() {
        return (ImageRequestBuilder<File>) super.k();
    }

    @Override
    protected void a(@NonNull com.bumptech.glide.request.f toSet) {
        // Any options that are not ImageRequestOptions are copied into one first. This keeps the
        // stored options in the subclass type the option methods expect.
        if (toSet instanceof ImageRequestOptions) {
            super.a(toSet);
        } else {
            super.a(new ImageRequestOptions().apply(toSet));
        }
    }

}
