/*
 * Glide RequestOptions whose fluent setters are overridden to return ImageRequestOptions, so
 * chains built by ImageRequestBuilder and ImageRequestManager keep this type. A few methods take
 * new names: set(Key) sets the signature, setResourceClass calls decode, transformNoBitmap calls
 * optionalTransform, and cloneOptions backs clone.
 */
package com.elveza.android.lib_image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 文档详见：{@link RequestOptions }
 */
@SuppressWarnings({"NullableProblems", "unused", "ConstantConditions", "unchecked"})
public final class ImageRequestOptions extends RequestOptions {

    @Override
    public ImageRequestOptions clone() {
        // Overridden with a covariant return so a copy can be edited without casting.
        return cloneOptions();
    }

    // The named methods must call super explicitly. Each cast assumes the super call returns an
    // ImageRequestOptions (this instance or a copy of it). Otherwise ClassCastException follows.
    @Override
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Scales the target size by this factor, such as 0.5 to load at half the target width and
        // height.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ImageRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // true limits the load to cached data, so it fails instead of fetching when nothing is
        // cached.
        return (ImageRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public ImageRequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    public ImageRequestOptions placeholder(Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    @Override
    public ImageRequestOptions placeholder(int resourceId) {
        // Resource id shown while loading; the Drawable overload above takes the image itself.
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public ImageRequestOptions error(int resourceId) {
        // Resource id shown when the load fails.
        return (ImageRequestOptions) super.error(resourceId);
    }

    @Override
    public ImageRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // true keeps this load out of the memory cache.
        return (ImageRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    public ImageRequestOptions set(Key key) {
        // Sets the cache signature, so two loads of the same model with different keys are cached
        // separately; this overload takes one argument, unlike set(Option, value).
        return (ImageRequestOptions) super.signature(key);
    }

    public ImageRequestOptions cloneOptions() {
        // The cast assumes the superclass clone keeps the runtime class.
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public <T> ImageRequestOptions set(Option<T> key, T value) {
        return (ImageRequestOptions) super.set(key, value);
    }

    public ImageRequestOptions setResourceClass(Class<?> resourceClass) {
        // Restricts decoding to the given resource class.
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @Override
    public ImageRequestOptions format(DecodeFormat format) {
        // EmGlideModule sets ARGB_8888 as the default through plain RequestOptions; a format set
        // here overrides it for this request.
        return (ImageRequestOptions) super.format(format);
    }

    @Override
    public ImageRequestOptions downsample(DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @Override
    public ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    @Override
    public ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.dontTransform();
    }

    @Override
    public ImageRequestOptions disallowHardwareConfig() {
        return (ImageRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    public ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    @Override
    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    // transform and transformNoBitmap (optionalTransform) are not interchangeable.
    @Override
    public ImageRequestOptions transform(Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    public ImageRequestOptions transformNoBitmap(Transformation<Bitmap> transformation) {
        // Optional form: loads of resource types this transformation cannot handle proceed
        // untransformed instead of failing as they would with transform.
        return (ImageRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    public <T> ImageRequestOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        return (ImageRequestOptions) super.transform(resourceClass, transformation);
    }

    @Override
    public ImageRequestOptions apply(RequestOptions options) {
        // Copies every option set on the argument onto this instance; ImageRequestBuilder and
        // ImageRequestManager use this to turn plain RequestOptions into ImageRequestOptions.
        return (ImageRequestOptions) super.apply(options);
    }

    @Override
    public ImageRequestOptions optionalCenterCrop() {
        // Optional centre crop: skipped for resource types it cannot apply to, as with
        // transformNoBitmap.
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }
}
