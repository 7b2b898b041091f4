/*
 * Computes the screen's height-to-width ratio from the window manager's display, falling back to
 * DeviceUtils dimensions when no size can be read.
 */
package com.elveza.android.module.launcher.internal.splash;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;

public class ScreenRatio {
    /**
     * 获取屏幕的高度和宽度的比例
     *
     * @return double
     */
    public static double getScreenAspectRatio() {
        WindowManager wm = (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        if (wm != null) {
            // getRealSize includes the system bars; the older getSize excludes them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealSize(screenSize);
            } else {
                wm.getDefaultDisplay().getSize(screenSize);
            }
        }
        // Example: 2340 by 1080 gives about 2.17. If the window manager is null or reports a zero
        // side, DeviceUtils height over width is used; that division is floating-point, so a zero
        // width yields infinity or NaN instead of throwing.
        if (screenSize.y > 0 && screenSize.x > 0) {
            return screenSize.y * 1.0f / screenSize.x;
        } else {
            return DeviceUtils.getScreenHeight() * 1.0f / DeviceUtils.getScreenWidth();
        }
    }
}
