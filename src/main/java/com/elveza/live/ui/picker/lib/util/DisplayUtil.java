package com.elveza.live.ui.picker.lib.util;

import android.content.Context;

public class DisplayUtil {

    public static int getScreenWidth(Context arg0) {
        return 0;
    }
}
