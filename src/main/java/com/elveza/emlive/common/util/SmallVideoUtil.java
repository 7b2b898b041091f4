package com.elveza.emlive.common.util;

import android.util.Pair;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

public class SmallVideoUtil {

    public static Object loadCover(SimpleDraweeView arg0, RecordEntity arg1, ResizeOptions arg2) {
        return null;
    }

    public static Pair<String,Integer> getPlaySource(RecordEntity arg0) {
        return null;
    }
}
