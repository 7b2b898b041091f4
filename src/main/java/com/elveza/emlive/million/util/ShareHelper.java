package com.elveza.emlive.million.util;

import android.content.Context;
import com.elveza.emlive.sdk.million.model.MillionUserState;

public class ShareHelper {

    public static Object fetchShareUrl(Context arg0, String arg1, Object arg2) {
        return null;
    }

    public static Object fetchShareUrl(Context arg0, MillionUserState arg1, Object arg2) {
        return null;
    }

    public static Object fetchShareUrl(Context arg0, String arg1, int arg2, String arg3, Object arg4) {
        return null;
    }
}
