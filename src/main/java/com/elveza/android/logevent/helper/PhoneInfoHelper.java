package com.elveza.android.logevent.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 打点用的设备与应用信息. Hardware identifiers that the system keeps from apps (IMEI, IMSI, MAC)
 * are reported empty; the device id is the system's ANDROID_ID.
 */
public class PhoneInfoHelper {

    private static final String PREFS = "logevent_phone_info";
    private static final String KEY_RANDOM_ID = "client_random_id";

    private PhoneInfoHelper() {
    }

    private static Context ctx(Context context) {
        return context != null ? context : AppContextHolder.getContext();
    }

    // ---------------------------------------------------------------- device

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(ctx(context).getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getImei(Context context) { return ""; }
    public static String getDeviceImei(Context context) { return ""; }
    public static String getSubscriberId(Context context) { return ""; }
    public static String getSubscriberId2(Context context) { return ""; }
    public static String getMac(Context context) { return ""; }

    /** A random id made on first use and kept in the app's preferences. */
    public static synchronized String getClientRandomId(Context context) {
        SharedPreferences sp = ctx(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_RANDOM_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_RANDOM_ID, id).apply();
        }
        return id;
    }

    /** "widthxheight" in px. */
    public static String getResolution(Context context) {
        DisplayMetrics dm = ctx(context).getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** Configuration.orientation: 1 portrait, 2 landscape. */
    public static int getScreenOrientation(Context context) {
        return ctx(context).getResources().getConfiguration().orientation;
    }

    // ---------------------------------------------------------------- network

    public static String getNetworkTypeName(Context context) { return NetworkUtil.getNetworkTypeName(ctx(context)); }
    public static String getNetworkType(Context context) { return NetworkUtil.getNetworkTypeName(ctx(context)); }
    public static String getIpAddress2(Context context) { return NetworkUtil.getIpAddress(ctx(context)); }

    /** The mobile network operator's name, "" without one. */
    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) ctx(context).getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getCarrier() { return getCarrierName(null); }

    // ---------------------------------------------------------------- app

    public static String getAppKey(Context context) { return LogEventDispatcher.appKey; }
    public static String getAppChannel() { return LogEventDispatcher.appChannel; }
    public static String getChannelCode(Context context) { return LogEventDispatcher.appChannel; }

    public static String getAppLabel(Context context) {
        Context c = ctx(context);
        ApplicationInfo ai = c.getApplicationInfo();
        CharSequence label = ai.loadLabel(c.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getAppName(Context context) { return getAppLabel(context); }
    public static String getProductName() { return getAppLabel(null); }

    /** The app's version name, "" when it can't be read. */
    public static String getAppVersion() {
        try {
            Context c = ctx(null);
            PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLogEventTag() { return getAppVersion(); }

    /** The fields above by name, as sent with a feedback or a log upload. */
    public static Map<String, String> getPhoneInfo(Context context) {
        Map<String, String> m = new HashMap<>();
        m.put("deviceId", getDeviceId(context));
        m.put("resolution", getResolution(context));
        m.put("network", getNetworkTypeName(context));
        m.put("carrier", getCarrierName(context));
        m.put("appKey", getAppKey(context));
        m.put("channel", getAppChannel());
        m.put("version", getAppVersion());
        m.put("model", android.os.Build.MODEL);
        m.put("os", android.os.Build.VERSION.RELEASE);
        return m;
    }

    public static Map<String, String> getCommonParams(Context context) { return getPhoneInfo(context); }
}
