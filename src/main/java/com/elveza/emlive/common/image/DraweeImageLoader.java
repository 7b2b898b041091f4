package com.elveza.emlive.common.image;

import android.widget.ImageView.ScaleType;
import com.facebook.drawee.view.SimpleDraweeView;

public class DraweeImageLoader {

    public static Object loadImageWithScaleType(SimpleDraweeView arg0, String arg1, int arg2, int arg3, String arg4, ScaleType arg5) {
        return null;
    }
}
