package com.elveza.android.lib.tracking.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.oaid.OaidManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 埋点用的设备和应用信息; 取不到时返回空串
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    private static Context context() {
        return AppContextProvider.getContext();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    // ---------------------------------------------------------------- 应用

    public static String getPackageName2() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppName() {
        Context context = context();
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getAppVersionName() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return orEmpty(info.versionName);
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- 设备标识

    public static String getAndroidId() {
        Context context = context();
        return context == null ? "" : orEmpty(DeviceIdFacade.getSecureAndroidId(context));
    }

    public static String getDeviceUniqueId() {
        Context context = context();
        return context == null ? "" : orEmpty(DeviceIdFacade.getDeviceIdWithFallback(context));
    }

    public static String getImei() {
        Context context = context();
        return context == null ? "" : orEmpty(DeviceIdFacade.getImei(context));
    }

    public static String getTelephonyDeviceId() {
        Context context = context();
        return context == null ? "" : orEmpty(DeviceIdFacade.getSecondaryDeviceId(context));
    }

    public static String getInstanceId() {
        Context context = context();
        return context == null ? "" : orEmpty(DeviceIdFacade.getInstanceId(context));
    }

    public static String getEuid() {
        Context context = context();
        return context == null ? "" : orEmpty(DeviceIdFacade.getAppDeviceId(context));
    }

    public static String getOaid() {
        Context context = context();
        return context == null ? "" : orEmpty(OaidManager.getCachedOaid(context));
    }

    /**
     * 序列号需要特权, 普通应用取不到
     */
    public static String getSerialNumber() {
        return "";
    }

    public static String getBrand() {
        return orEmpty(Build.BRAND);
    }

    /**
     * 是否装有Xposed框架
     */
    public static boolean isXposedInstalled() {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- 网络

    public static String getCarrierName() {
        Context context = context();
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : orEmpty(tm.getNetworkOperatorName());
    }

    /**
     * Wi-Fi信息: 路由IP, SSID, BSSID; 取不到时返回null
     */
    public static String[] getWifiInfo() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return null;
            }
            WifiInfo info = wifi.getConnectionInfo();
            int gateway = wifi.getDhcpInfo() == null ? 0 : wifi.getDhcpInfo().gateway;
            String routeIp = String.format(Locale.US, "%d.%d.%d.%d",
                    gateway & 0xff, (gateway >> 8) & 0xff, (gateway >> 16) & 0xff, (gateway >> 24) & 0xff);
            return new String[]{routeIp, info == null ? "" : orEmpty(info.getSSID()), info == null ? "" : orEmpty(info.getBSSID())};
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- 时区

    /**
     * 时区偏移, 如 +0800
     */
    public static String getTimeZoneOffset() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "%c%02d%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * 时区名和偏移, 如 Asia/Shanghai+0800
     */
    public static String getTimeZoneInfo() {
        return TimeZone.getDefault().getID() + getTimeZoneOffset();
    }

    // ---------------------------------------------------------------- 屏幕

    private static DisplayMetrics metrics() {
        Context context = context();
        return context == null ? new DisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public static int getDisplayWidth() {
        return metrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return metrics().heightPixels;
    }

    public static int getDisplayWidthDp() {
        return pxToDp(getDisplayWidth());
    }

    public static int getDisplayHeightDp() {
        return pxToDp(getDisplayHeight());
    }

    /**
     * 分辨率, 如 1080*1920
     */
    public static String getScreenResolution() {
        return getDisplayWidth() + "*" + getDisplayHeight();
    }

    /**
     * 屏幕方向: portrait或landscape
     */
    public static String getScreenOrientation() {
        Context context = context();
        if (context == null) {
            return "";
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
    }

    public static int pxToDp(int px) {
        float density = metrics().density;
        return density > 0 ? (int) (px / density + 0.5F) : px;
    }

    public static int dpToPx(float dp) {
        float density = metrics().density;
        return (int) (dp * (density > 0 ? density : 1) + 0.5F);
    }
}
