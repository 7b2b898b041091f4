/*
 * Static helpers for device state and measurements: status bar height, OS release text, runtime
 * permission checks that guard the Bluetooth, Wi-Fi and GPS queries, dp/px conversion, switching
 * the light status bar, and bitmap scaling. Most helpers catch any Throwable and fall back to 0,
 * false or the input, so callers get a value instead of an exception.
 */
package com.elveza.android.lib.emma.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.reflect.Field;

public class DeviceUtils {

    /**
     * Looks up the framework dimension by name first. Only if that yields 0 does it read the
     * resource id by reflection from the internal R class. Any failure leaves 0, which callers
     * receive as an unknown height.
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Throwable ignored) {
        }
        if (statusHeight == 0) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object obj = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                int height = Integer.parseInt(field.get(obj).toString());
                if (height > 0) {
                    statusHeight = context.getResources().getDimensionPixelSize(height);
                }
            } catch (Throwable ignored) {
            }
        }
        return statusHeight;
    }

    public static String getAndroidVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Below API 23, permissions are granted at install time, so the check returns true without
     * asking the system.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isBluetoothEnabled(Context context) {
        try {
            // Without the permission, or on a device with no adapter, the result is false rather
            // than an exception.
            if (hasPermission(context, Manifest.permission.BLUETOOTH)) {
                BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
                if (bluetooth != null) {
                    return bluetooth.isEnabled();
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    public static boolean isWifiEnabled2(Context context) {
        try {
            if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                return wifiManager.isWifiEnabled();
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    public static boolean isGpsEnabled(Context context) {
        try {
            // Both location permissions must be granted; if either is missing, the result is false
            // and the provider is never queried.
            if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
     * 0.5 = 28.0, so 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * For style values parsed as double (the cover views' padding).
     */
    public static int dpToPx(Context context, double dp) {
        return dpToPx(context, (float) dp);
    }

    /**
     * No rounding here: 45 px at density 2.0 gives 22.5f.
     */
    public static float pxToDp(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (px / scale);
    }

    public static double pxToDpDouble(Context context, double px) {
        final double scale = context.getResources().getDisplayMetrics().density;
        return px / scale;
    }

    public static float getDefaultRadius() {
        return 16.0f;
    }

    /**
     * 是否设置悬浮状态栏浅色主题(文本颜色改为深色)
     *
     * @param activity Activity
     * @param isToLightTheme 是否改为浅色主题
     * @return 状态栏主题是否已改
     */
    public static boolean setLightStatusBar(@Nullable Activity activity, boolean isToLightTheme) {
        if (activity == null) {
            return false;
        }

        // Below API 23 the light status bar flag does not exist, so nothing is attempted and false
        // is returned. Any exception while applying the flag also leaves false.
        boolean done = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                done = applyLightStatusBarFlag(activity, isToLightTheme);
            } catch (Throwable e) {
            }
        }
        return done;
    }

    /**
     * Returns true whenever the decor view exists, even if the flag already had the requested
     * value and nothing was written.
     */
    private static boolean applyLightStatusBarFlag(@NonNull Activity activity, boolean isToLightTheme) {
        View decor = activity.getWindow().getDecorView();
        if (decor == null) {
            return false;
        }

        int original = decor.getSystemUiVisibility();// 原配置
        int vis = original;
        if (isToLightTheme) {// 设置状态栏浅色主题
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {// 设置状态栏深色主题
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        // Only the light-status-bar bit is touched; every other bit of the current visibility
        // value is kept as it was.
        if (vis != original) {// 有变化才设置
            decor.setSystemUiVisibility(vis);
        }
        return true;
    }

    public static final int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static final int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Scales both axes by the same ratio with filtering, so a 200x100 bitmap at 0.5 becomes
     * 100x50. If creation throws, the original bitmap is returned, and the result alone does not
     * show whether scaling happened.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Bitmap newBM = origin;
        try {
            Matrix matrix = new Matrix();
            int width = origin.getWidth();
            int height = origin.getHeight();
            matrix.postScale(ratio, ratio);
            newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);//createBitmap()方法中定义的参数x+width要小于或等于bitmap的宽度，y+height要小于或等于bitmap的高度

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return newBM;
    }
}
