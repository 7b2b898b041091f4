package com.elveza.android.lib.h5.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页(用于授权)
 */
public final class SettingsNavigator {

    private SettingsNavigator() {
    }

    private static Intent settingsIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        return intent;
    }

    public static void openAppSettings(Activity activity) {
        if (activity != null) {
            activity.startActivity(settingsIntent(activity));
        }
    }

    public static void openAppSettingsForResult(Activity activity, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(settingsIntent(activity), requestCode);
        }
    }
}
