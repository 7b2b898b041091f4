package com.elveza.emlive.common.image;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

public class SocialVideoImageUtil {

    public static void showRecordCover(SimpleDraweeView arg0, RecordEntity arg1, ResizeOptions arg2) {
    }
}
