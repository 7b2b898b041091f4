/*
 * Glide request builder whose chainable methods return ImageRequestBuilder instead of
 * RequestBuilder. Option setters write into an ImageRequestOptions held in requestOptions, while
 * apply, transition, listener and the load overloads delegate to the superclass and cast its
 * result. ImageRequestManager.asType creates the instances.
 */
package com.elveza.android.lib_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Same forwarding scheme as ImageRequestOptions: the typed methods call super and cast.
 */
@SuppressWarnings("unchecked")
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Delegates to cloneRequest, so both names give the same copy.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return cloneRequest();
    }

    /**
     * Package-private, so code outside this package cannot call it directly.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Chooses which data the disk cache keeps for this request, such as the source, the decoded
     * result, both or none.
     */
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        // If the current options already are an ImageRequestOptions, the setter is applied to it directly.
        // Otherwise the current options are first copied into a new ImageRequestOptions through
        // apply, so earlier settings carry over before the new one is added. Either way they end as
        // an ImageRequestOptions, and every option setter below follows the same pattern.
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    /**
     * Resource id of the drawable shown while the load runs.
     */
    public ImageRequestBuilder<TranscodeType> placeholder(int resourceId) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).placeholder(resourceId);
        }
        return this;
    }

    /**
     * Resource id of the drawable shown if the load fails.
     */
    public ImageRequestBuilder<TranscodeType> error(int resourceId) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).error(resourceId);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).error(resourceId);
        }
        return this;
    }

    /**
     * true makes this request bypass the memory cache; disk caching is unaffected and is set
     * separately through diskCacheStrategy.
     */
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).skipMemoryCache(skipMemoryCache);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).skipMemoryCache(skipMemoryCache);
        }
        return this;
    }

    /**
     * Requests the resource at width by height pixels instead of the target's size.
     */
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    /**
     * Sets the cache signature: ImageRequestOptions.set(Key) forwards to signature, so changing
     * the key makes Glide treat the load as a different cache entry.
     */
    public ImageRequestBuilder<TranscodeType> set(Key key) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).set(key);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).set(key);
        }
        return this;
    }

    /**
     * Turns off transformations on this request, including ones set earlier in the chain.
     */
    public ImageRequestBuilder<TranscodeType> dontTransform() {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).dontTransform();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).dontTransform();
        }
        return this;
    }

    /**
     * Crops the image to fill the requested size, keeping its centre.
     */
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    /**
     * Goes through ImageRequestOptions.transform, the required form, not transformNoBitmap.
     */
    public ImageRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof ImageRequestOptions) {
            requestOptions = ((ImageRequestOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new ImageRequestOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        // The cast assumes the superclass returns this same builder for chaining.
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Sets how the loaded resource is shown, such as a fade; the cast works as in apply.
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        // Each load overload sets the model to fetch and returns this builder cast back to
        // ImageRequestBuilder.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String url) {
        return (ImageRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    public ImageRequestBuilder<TranscodeType> cloneRequest() {
        // The cast assumes the superclass clone keeps the runtime class, so the copy is an
        // ImageRequestBuilder.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
