/*
 * Shared checks of the running API level, used to choose storage locations and permission handling
 * by Android version.
 */
package com.elveza.android.device;

import android.os.Build;

public class SdkVersion {

    public static boolean isAndroid6OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
