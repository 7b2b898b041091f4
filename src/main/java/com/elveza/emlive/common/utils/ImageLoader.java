package com.elveza.emlive.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a picture into a drawee view: the placeholder shows until it comes, and the picture is
 * decoded no wider than the view needs.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * @param width     the view's width in pixels; the picture is decoded down to it
     * @param sizeLabel the size class of the picture asked for (e.g. "640"); the URL already
     *                  names its picture, so it is only a label here
     */
    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes, int width, String sizeLabel,
                                 ScalingUtils.ScaleType scaleType) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setPlaceholderImage(placeholderRes, scaleType);
            hierarchy.setActualImageScaleType(scaleType);
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (width > 0) {
            builder.setResizeOptions(new ResizeOptions(width, width));
        }
        ImageRequest request = builder.build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build());
    }
}
