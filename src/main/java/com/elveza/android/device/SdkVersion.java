package com.elveza.android.device;

import android.os.Build;

public class SdkVersion {

    public static boolean isAndroid6OrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= 29;
    }
}
