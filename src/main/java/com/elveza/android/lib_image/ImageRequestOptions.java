package com.elveza.android.lib_image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.g;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * 文档详见：{@link com.bumptech.glide.request.f }
 */
@SuppressWarnings({"NullableProblems", "unused", "ConstantConditions", "unchecked"})
public final class ImageRequestOptions extends com.bumptech.glide.request.f {

    // Every single-letter override forwards to a named method. The named method calls the super
    // version and casts the result back. This way, callers holding the base type and callers using
    // the named API get the same behaviour.
    @Override
    public com.bumptech.glide.request.f a() {
        return cloneOptions();
    }

    @Override
    public com.bumptech.glide.request.f a(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    // a(int) and b(int) share a shape but map to placeholder and error respectively. Keep that
    // pairing when editing.
    @Override
    public com.bumptech.glide.request.f a(int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    public com.bumptech.glide.request.f a(int width, int height) {
        return override(width, height);
    }

    @Override
    public com.bumptech.glide.request.f a(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public com.bumptech.glide.request.f a(Priority priority) {
        return priority(priority);
    }

    @Override
    public com.bumptech.glide.request.f a(DecodeFormat format) {
        return format(format);
    }

    @Override
    public com.bumptech.glide.request.f a(com.bumptech.glide.load.d key, Object value) {
        return set(key, value);
    }

    @Override
    public com.bumptech.glide.request.f a(DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    public com.bumptech.glide.request.f a(com.bumptech.glide.request.f options) {
        return apply(options);
    }

    // Raw Class and h types here are why unchecked warnings are suppressed on the class.
    @Override
    public com.bumptech.glide.request.f a(Class resourceClass, h transformation) {
        return transform(resourceClass, transformation);
    }

    @Override
    public com.bumptech.glide.request.f b(int resourceId) {
        return error(resourceId);
    }

    @Override
    public com.bumptech.glide.request.f b(com.bumptech.glide.load.c_2 key) {
        return set(key);
    }

    @Override
    public com.bumptech.glide.request.f b(g diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public com.bumptech.glide.request.f b(h transformation) {
        return transform(transformation);
    }

    @Override
    public com.bumptech.glide.request.f b(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public com.bumptech.glide.request.f b(boolean onlyRetrieveFromCache) {
        return onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public com.bumptech.glide.request.f c(h transformation) {
        return transformNoBitmap(transformation);
    }

    @Override
    public com.bumptech.glide.request.f c(boolean skipMemoryCache) {
        return skipMemoryCache(skipMemoryCache);
    }

    // clone() goes through cloneOptions() too, so copies keep this subclass instead of the base
    // type.
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    @Override
    public com.bumptech.glide.request.f e() {
        return dontAnimate();
    }

    @Override
    public com.bumptech.glide.request.f f() {
        return dontTransform();
    }

    @Override
    public com.bumptech.glide.request.f g() {
        return disallowHardwareConfig();
    }

    @Override
    public com.bumptech.glide.request.f h() {
        return centerCrop();
    }

    @Override
    public com.bumptech.glide.request.f i() {
        return fitCenter();
    }

    @Override
    public com.bumptech.glide.request.f j() {
        return optionalCenterCrop();
    }

    @Override
    public com.bumptech.glide.request.f k() {
        return optionalFitCenter();
    }

    // The named methods must call super explicitly. Calling the unqualified letter method would
    // recurse back into the override forever. Each cast assumes the super call returns an
    // ImageRequestOptions (this instance or a copy of it). Otherwise ClassCastException follows.
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageRequestOptions) super.a(sizeMultiplier);
    }

    public ImageRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (ImageRequestOptions) super.b(onlyRetrieveFromCache);
    }

    public ImageRequestOptions diskCacheStrategy(g diskCacheStrategy) {
        return (ImageRequestOptions) super.b(diskCacheStrategy);
    }

    public ImageRequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.a(priority);
    }

    public ImageRequestOptions placeholder(Drawable drawable) {
        return (ImageRequestOptions) super.a(drawable);
    }

    public ImageRequestOptions placeholder(int resourceId) {
        return (ImageRequestOptions) super.a(resourceId);
    }

    public ImageRequestOptions error(int resourceId) {
        return (ImageRequestOptions) super.b(resourceId);
    }

    public ImageRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.c(skipMemoryCache);
    }

    public ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.a(width, height);
    }

    public ImageRequestOptions set(com.bumptech.glide.load.c_2 key) {
        return (ImageRequestOptions) super.b(key);
    }

    public ImageRequestOptions cloneOptions() {
        return (ImageRequestOptions) super.a();
    }

    public <T> ImageRequestOptions set(com.bumptech.glide.load.d<T> key, T value) {
        return (ImageRequestOptions) super.a(key, value);
    }

    public ImageRequestOptions setResourceClass(Class<?> resourceClass) {
        return (ImageRequestOptions) super.b(resourceClass);
    }

    public ImageRequestOptions format(DecodeFormat format) {
        return (ImageRequestOptions) super.a(format);
    }

    public ImageRequestOptions downsample(DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.a(strategy);
    }

    public ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.e();
    }

    public ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.f();
    }

    public ImageRequestOptions disallowHardwareConfig() {
        return (ImageRequestOptions) super.g();
    }

    public ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.h();
    }

    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.i();
    }

    // transform maps to b(h) and transformNoBitmap to c(h). The two are not interchangeable.
    public ImageRequestOptions transform(h<Bitmap> transformation) {
        return (ImageRequestOptions) super.b(transformation);
    }

    public ImageRequestOptions transformNoBitmap(h<Bitmap> transformation) {
        return (ImageRequestOptions) super.c(transformation);
    }

    public <T> ImageRequestOptions transform(Class<T> resourceClass, h<T> transformation) {
        return (ImageRequestOptions) super.a(resourceClass, transformation);
    }

    // Copies the settings of the given options into this one. ImageRequestBuilder and
    // ImageRequestManager use this to convert foreign options.
    public ImageRequestOptions apply(com.bumptech.glide.request.f options) {
        return (ImageRequestOptions) super.a(options);
    }

    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.j();
    }

    public ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.k();
    }
}
