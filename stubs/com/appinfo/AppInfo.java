// Small working replacement for an app-info helper library's AppInfo (not served by any registry): the app's version name.
package com.appinfo;

import android.content.Context;
import android.content.pm.PackageManager;


public class AppInfo {
    public static String get(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
