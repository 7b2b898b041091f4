/*
 * Overlay (draw over other apps) variant of the settings-screen flow. From API 23 it opens the
 * manage-overlay screen and checks Settings.canDrawOverlays; on older versions the request is
 * skipped.
 */
package com.elveza.permission.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import com.elveza.permission.model.PermissionRequest;

public class OverlayPermissionHandler extends BaseActivityHandler {

    public OverlayPermissionHandler(Context context, PermissionRequest request) {
        super(context, request);
    }

    public OverlayPermissionHandler(Activity activity, PermissionRequest request) {
        super(activity, request);
    }

    @Override
    boolean shouldSkip() {
        // 在23以上，需要跳转系统设置权限界面，使用system alert window权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returning false lets BaseActivityHandler go on to hasPermission and createIntent,
            // which need API 23.
            return false;
        } else {
            // 在19-23之间, Rom也可能支持悬浮窗管理项
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isLegacyGranted()) {
                // 没有悬浮窗管理项, 通知回调
                if (callback != null) {
                    callback.notifyRationale();
                }
            }
            // Below API 23 the base doRequest returns true with no grant or deny. E.g. on API 21
            // isLegacyGranted gives false, so notifyRationale runs first, while on API 18 nothing
            // is notified.
            return true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean isLegacyGranted() {
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    Intent createIntent() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        return intent;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    boolean hasPermission() {
        return Settings.canDrawOverlays(context);
    }
}
