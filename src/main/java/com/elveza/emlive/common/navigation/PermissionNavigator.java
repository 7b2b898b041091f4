package com.elveza.emlive.common.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page where the user grants this app's permissions.
 */
public final class PermissionNavigator {

    private PermissionNavigator() {
    }

    private static Intent appDetailsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /**
     * The app's details page; the general settings when a device has none.
     */
    public static void openAppSettings(Context context) {
        Intent intent = appDetailsIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) {
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(settings);
        }
    }

    public static void openPermissionSettings(Context context) {
        openAppSettings(context);
    }

    public static void openPermissionSetting(Context context) {
        openAppSettings(context);
    }

    public static void goPermissionSettings(Context context) {
        openAppSettings(context);
    }

    /**
     * For a result: the caller checks its permissions again in onActivityResult.
     */
    public static void openPermissionSettings(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(appDetailsIntent(activity), requestCode);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
        }
    }
}
