package com.elveza.android.util;

import android.app.Activity;

import com.elveza.permission.PermissionCompat;

import java.util.List;

/**
 * Asks for the permission to install packages (REQUEST_INSTALL_PACKAGES, the unknown-sources
 * setting from Android 8) before a downloaded apk is installed.
 */
public final class InstallPermissionHelper {

    public interface PermissionCallback {
        void onResult(boolean hasPermission);
    }

    private InstallPermissionHelper() {
    }

    public static void requestInstallPermission(Activity activity, final PermissionCallback callback) {
        PermissionCompat.createRequest(activity)
                .requestInstallPackages()
                .onGranted(new com.elveza.permission.model.PermissionCallback() {
                    @Override
                    public void dosth(List<String> permissions) {
                        callback.onResult(true);
                    }
                })
                .onDenied(new com.elveza.permission.model.PermissionCallback() {
                    @Override
                    public void dosth(List<String> permissions) {
                        callback.onResult(false);
                    }
                })
                .execute();
    }
}
