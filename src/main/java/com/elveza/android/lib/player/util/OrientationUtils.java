package com.elveza.android.lib.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.Surface;

/**
 * 播放页面的屏幕方向
 */
public final class OrientationUtils {

    private OrientationUtils() {
    }

    /**
     * 系统是否允许自动旋转
     */
    public static boolean isRotationAllowed(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * 全屏时的方向: 当前已是反向横屏时保持反向, 否则横屏
     */
    public static int getLandscapeOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        return rotation == Surface.ROTATION_270
                ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public static int getFullscreenOrientation(Activity activity) {
        return getLandscapeOrientation(activity);
    }
}
