package com.elveza.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络状态工具: connectivity and the kind of the active network. The methods without a Context use
 * the application's (AppContextHolder).
 */
public class NetworkUtil {

    /** 网络类型; value is the code reported to the servers */
    public enum NetWorkType {
        UnKnown(0), Wifi(1), G2(2), G3(3), G4(4);

        public final int value;

        NetWorkType(int value) {
            this.value = value;
        }
    }

    protected NetworkUtil() {
    }

    private static NetworkInfo activeInfo(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        if (c == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (Exception e) { // no ACCESS_NETWORK_STATE permission
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected() { return isConnected(null); }
    public static boolean isConnectedWithAppContext() { return isConnected(null); }
    public static boolean isNetworkAvailable() { return isConnected(null); }
    public static boolean isNetworkAvailable(Context context) { return isConnected(context); }
    public static boolean isNetworkAvailableForUse(Context context) { return isConnected(context); }
    public static boolean isNetworkConnected(Context context) { return isConnected(context); }
    public static boolean isAvailable() { return isConnected(null); }

    /** True while a network is connected or connecting. */
    public static boolean isAnyNetworkConnecting(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi() { return isWifi(null); }
    public static boolean isWifiConnected() { return isWifi(null); }
    public static boolean isWifiConnectedWithAppContext() { return isWifi(null); }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static NetWorkType getNetWorkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NetWorkType.UnKnown;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetWorkType.Wifi;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetWorkType.UnKnown;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetWorkType.G2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetWorkType.G4;
            default:
                return NetWorkType.G3;
        }
    }

    public static NetWorkType getNetworkType(Context context) { return getNetWorkType(context); }
    public static NetWorkType getNetworkType() { return getNetWorkType(null); }

    public static int getNetworkTypeCode() {
        return getNetWorkType(null).value;
    }

    public static String getNetworkTypeName(Context context) {
        switch (getNetWorkType(context)) {
            case Wifi: return "WIFI";
            case G2: return "2G";
            case G3: return "3G";
            case G4: return "4G";
            default: return "UNKNOWN";
        }
    }

    /** The device's first IPv4 address that is not loopback, "" when there is none. */
    public static String getIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress a = addrs.nextElement();
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface readable
        }
        return "";
    }

    public static String getIpAddress3(Context context) { return getIpAddress(context); }
}
