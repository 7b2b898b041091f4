package com.elveza.emlive.common.utils;

import android.content.Context;

public class SpanUtil {

    public static String getDiamondText(Context arg0, int arg1) {
        return null;
    }
}
