package com.elveza.emlive.common.navigation;

import android.app.Activity;
import android.content.Context;

public class PermissionNavigator {

    public static void openAppSettings(Context arg0) {
    }

    public static void openPermissionSetting(Context arg0) {
    }

    public static void openPermissionSettings(Context arg0) {
    }

    public static void openPermissionSettings(Activity arg0, int arg1) {
    }

    public static void goPermissionSettings(Context arg0) {
    }
}
