package com.elveza.emlive.common.image;

import com.elveza.emlive.common.utils.ImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The drawee picture loading under the names the short-video screens use: ImageLoader's.
 */
public final class DraweeImageLoader {

    private DraweeImageLoader() {
    }

    public static void loadImageWithScaleType(SimpleDraweeView view, String url, int placeholderRes, int width,
                                              String sizeLabel, ScalingUtils.ScaleType scaleType) {
        ImageLoader.loadImage(view, url, placeholderRes, width, sizeLabel, scaleType);
    }

    /** Cropped to fill the view, as the covers are. */
    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes, int width, String sizeLabel) {
        ImageLoader.loadImage(view, url, placeholderRes, width, sizeLabel, ScalingUtils.ScaleType.CENTER_CROP);
    }
}
