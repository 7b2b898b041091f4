package com.velvavia.image;

/**
 * A view that shows an image context's frames: it hands its surface to the context bound to it.
 */
public interface IMediaImageView {

    /** @param context the context to draw, null to let go of the one bound */
    void bindImageContext(MLImageContext context);

    boolean viewCreated();
}
