package com.elveza.emlive.common.util;

import android.content.Context;

public class PermissionUtils {

    public static boolean hasPermissions(Context arg0, String[] arg1) {
        return false;
    }
}
