package com.elveza.android.lib_image;

import android.graphics.Bitmap;

import com.bumptech.glide.e_2;
import com.bumptech.glide.h;
import com.bumptech.glide.i;
import com.bumptech.glide.j;
import com.bumptech.glide.load.engine.g;

/**
 * Same forwarding scheme as ImageRequestOptions: the letter overrides delegate to typed methods,
 * which call super and cast.
 */
@SuppressWarnings("unchecked")
public class ImageRequestBuilder<TranscodeType> extends h<TranscodeType> {

    @Override
    public h a(j transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    public h a(com.bumptech.glide.request.e requestListener) {
        return listener(requestListener);
    }

    @Override
    public h a(com.bumptech.glide.request.f requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public h a(Integer resourceId) {
        return load(resourceId);
    }

    @Override
    public h a(Object model) {
        return load(model);
    }

    @Override
    public h a(String url) {
        return load(url);
    }

    @Override
    public h b() {
        // Both clone paths return an ImageRequestBuilder, so the typed option methods stay
        // available on copies.
        return cloneRequest();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneRequest();
    }

    /**
     * Package-private: instances come from ImageRequestManager.asType.
     */
    ImageRequestBuilder(e_2 glide, i requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(g diskCacheStrategy) {
        // If a() already yields an ImageRequestOptions, the setter is applied to it directly.
        // Otherwise the contents of b are first copied into a new ImageRequestOptions through
        // apply, so earlier settings carry over before the new one is added. Either way b ends as
        // an ImageRequestOptions, and every option setter below follows the same pattern.
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).diskCacheStrategy(diskCacheStrategy);
        } else {
            b = new ImageRequestOptions().apply(b).diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> placeholder(int resourceId) {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).placeholder(resourceId);
        } else {
            b = new ImageRequestOptions().apply(b).placeholder(resourceId);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> error(int resourceId) {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).error(resourceId);
        } else {
            b = new ImageRequestOptions().apply(b).error(resourceId);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).skipMemoryCache(skipMemoryCache);
        } else {
            b = new ImageRequestOptions().apply(b).skipMemoryCache(skipMemoryCache);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).override(width, height);
        } else {
            b = new ImageRequestOptions().apply(b).override(width, height);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> set(com.bumptech.glide.load.c_2 key) {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).set(key);
        } else {
            b = new ImageRequestOptions().apply(b).set(key);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> dontTransform() {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).dontTransform();
        } else {
            b = new ImageRequestOptions().apply(b).dontTransform();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> centerCrop() {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).centerCrop();
        } else {
            b = new ImageRequestOptions().apply(b).centerCrop();
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.h<Bitmap> transformation) {
        if (a() instanceof ImageRequestOptions) {
            b = ((ImageRequestOptions) a()).transform(transformation);
        } else {
            b = new ImageRequestOptions().apply(b).transform(transformation);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.f requestOptions) {
        // The casts in these methods assume the super call returns this builder, or a builder of
        // the same class.
        return (ImageRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> transition(j<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    public ImageRequestBuilder<TranscodeType> listener(com.bumptech.glide.request.e<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.a(model);
    }

    public ImageRequestBuilder<TranscodeType> load(String url) {
        return (ImageRequestBuilder<TranscodeType>) super.a(url);
    }

    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    public ImageRequestBuilder<TranscodeType> cloneRequest() {
        return (ImageRequestBuilder<TranscodeType>) super.b();
    }
}
