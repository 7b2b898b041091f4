// Small working replacement for a device-info helper library's DeviceInfo (not served by any registry).
package com.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;


public class DeviceInfo {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
