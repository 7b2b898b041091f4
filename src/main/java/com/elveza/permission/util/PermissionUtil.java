/*
 * Helpers shared by the handlers: a single static logger, callback delivery that ends with
 * notifySettled, and permission checks that use the compat checker when request.useChecker is set.
 */
package com.elveza.permission.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.CallbackHolder;
import com.elveza.permission.model.PermissionRequest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionUtil {

    private static Logger logger;
    static {
        logger = LoggerFactory.getLogger("PermissionUtil");
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * If notifyGranted throws, the exception is logged and the same list is denied instead; a null
     * callback is a no-op.
     */
    public static void grant(CallbackHolder callback, List<String> permissions) {
        if (callback == null) {
            return;
        }

        try {
            callback.notifyGranted(permissions);
        } catch (Exception e) {
            logger.info("normal handler: catch exception {} when executing onGranted", e.getMessage());
            callback.notifyDenied(permissions);
        } finally {
            callback.notifySettled();
        }
    }

    /**
     * There is no catch here, so an exception from notifyDenied propagates after notifySettled
     * runs.
     */
    public static void deny(CallbackHolder callback, List<String> permissions) {
        if (callback == null) {
            return;
        }

        try {
            callback.notifyDenied(permissions);
        } finally {
            callback.notifySettled();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isGranted(Context context, PermissionRequest request, List<String> permissions) {
        if (request.useChecker) {
            return PermissionCompat.hasAllPermissionsCompat(context, permissions);
        } else {
            return PermissionCompat.hasAllPermissions(context, permissions);
        }
    }

    /**
     * Moves each permission that fails its check from permissions into deniedList, changing both
     * lists, and returns true only if none failed. Example: permissions [A, B] and deniedList [C]
     * where B fails give deniedList [C, B], permissions [A] and a result of false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkAndCollectDenied(Context context, PermissionRequest request, List<String> permissions, List<String> deniedList) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if ((request.useChecker && !PermissionCompat.hasPermissionCompat(context, permission))
                    || (!request.useChecker && !PermissionCompat.hasPermission(context, permission))) {
                allGranted = false;
                deniedList.add(permission);
            }
        }
        permissions.removeAll(deniedList);
        return allGranted;
    }

}
