package com.elveza.emlive.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * A short video's cover: the record's image, decoded at the size given (null for full size),
 * shown while the video loads.
 */
public final class SmallVideoUtil {

    private SmallVideoUtil() {
    }

    public static void loadCover(SimpleDraweeView view, RecordEntity record, ResizeOptions resizeOptions) {
        if (view == null || record == null || TextUtils.isEmpty(record.getRecordImgUrl())) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(record.getRecordImgUrl()))
                .setResizeOptions(resizeOptions)
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build());
    }
}
