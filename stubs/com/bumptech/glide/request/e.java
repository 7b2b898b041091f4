// Stand-in for Glide's RequestListener under its short name (no registry serves this name): the callbacks name the target by its short-named form j.
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.a.j;
import com.bumptech.glide.request.target.Target;


public abstract class e<R> implements RequestListener<R> {
    @Override
    public final boolean onLoadFailed(GlideException ex, Object model, Target<R> target, boolean isFirstResource) {
        return onLoadFailed(ex, model, j.of(target), isFirstResource);
    }

    @Override
    public final boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
                                         boolean isFirstResource) {
        return onResourceReady(resource, model, j.of(target), dataSource, isFirstResource);
    }

    public abstract boolean onLoadFailed(GlideException e, Object model, j target, boolean isFirstResource);

    public abstract boolean onResourceReady(Object resource, Object model, j target, DataSource dataSource,
                                            boolean isFirstResource);
}
