package com.elveza.emlive.million.util;

import com.facebook.drawee.view.SimpleDraweeView;

public class CoverImageUtil {

    public static void showCover(SimpleDraweeView arg0, String arg1) {
    }
}
