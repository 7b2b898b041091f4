package com.elveza.emlive.common.permission;

import android.app.Activity;
import android.content.Context;

public class PermissionHelper {

    public static boolean hasPermissions(Context arg0, String[] arg1) {
        return false;
    }

    public static boolean shouldShowRationale(Activity arg0, String[] arg1) {
        return false;
    }

    public static Object getTargetSdkVersion(Activity arg0) {
        return null;
    }

    public static boolean canPublish() {
        return false;
    }

    public static boolean hasPermissions(FragmentActivity arg0, String[] arg1) {
        return false;
    }

    public static boolean shouldShowRationale(FragmentActivity arg0, String[] arg1) {
        return false;
    }

    public static boolean getTargetSdkVersion(FragmentActivity arg0) {
        return false;
    }

    public static boolean allGranted(int[] arg0) {
        return false;
    }

    public static Object request(Activity arg0, Object arg1) {
        return null;
    }

    public static Object requestPermissions(Activity arg0, Object arg1) {
        return null;
    }

    public static boolean hasPermissions() {
        return false;
    }
}
