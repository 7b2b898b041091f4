package com.elveza.emlive.million.util;

import com.facebook.drawee.view.SimpleDraweeView;

public class AvatarLoader {

    public static void load(SimpleDraweeView arg0, String arg1) {
    }
}
