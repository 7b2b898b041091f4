package com.elveza.emlive.common.utils;

import android.app.Activity;

public class DiamondSpanUtil {

    public static String formatNickName(String arg0) {
        return null;
    }

    public static String formatCount(Activity arg0, int arg1) {
        return null;
    }
}
