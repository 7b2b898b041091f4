/*
 * Settings-screen flow for permission to install packages from unknown sources. It opens this
 * app's manage-unknown-sources screen and reads PackageManager.canRequestPackageInstalls to
 * decide.
 */
package com.elveza.permission.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import com.elveza.permission.model.PermissionRequest;

public class UnknownSourceHandler extends BaseActivityHandler {

    public UnknownSourceHandler(Context context, PermissionRequest request) {
        super(context, request);
    }

    public UnknownSourceHandler(Activity activity, PermissionRequest request) {
        super(activity, request);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    Intent createIntent() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        return intent;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    boolean hasPermission() {
        PackageManager pm = context.getPackageManager();
        // A missing PackageManager counts as not allowed.
        return pm != null && pm.canRequestPackageInstalls();
    }

    @Override
    boolean shouldSkip() {
        // Never skipped, so once past the null-callback check, doRequest goes on to the permission
        // check and, if needed, the settings screen.
        return false;
    }
}
