/*
 * Static checks for Android runtime permissions, plus a factory for PermissionRequestBuilder.
 * Below API 23 every check reports granted, as permissions are then fixed at install. One family
 * asks Context.checkSelfPermission, the other the support PermissionChecker, and each has a list
 * form that needs every entry to pass.
 */
package com.elveza.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import java.util.List;

public class PermissionCompat {

    public static PermissionRequestBuilder createRequest(Context context) {
        return new PermissionRequestBuilder(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Context.checkSelfPermission only exists from API 23, so the version guard must come
        // first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissions(Context context, List<String> permissions) {
        // An empty list yields true; the loop does not stop at the first missing permission, but
        // the result is the same.
        boolean hasAllPermissions = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    hasAllPermissions = false;
                }
            }
        }
        return hasAllPermissions;
    }
    /**
     * Checks a single permission through PermissionChecker.
     */
    public static boolean hasPermissionCompat(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        // Any result other than PERMISSION_GRANTED, including an app-op denial, counts as not
        // held.
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }


    public static boolean hasAllPermissionsCompat(Context context, List<String> permissions) {
        boolean hasAllPermissions = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (!hasPermissionCompat(context, permission)) {
                    hasAllPermissions = false;
                }
            }
        }
        return hasAllPermissions;
    }

    public static boolean isMarshmallowOrLater(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
