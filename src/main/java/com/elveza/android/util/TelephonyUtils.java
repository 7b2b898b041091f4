/*
 * Reads device and SIM details through TelephonyManager, while the device id is delegated to
 * DeviceIdFacade. If a lookup throws, it is swallowed and a preset default is returned: an empty
 * string for text values and 0 for numeric ones.
 */
package com.elveza.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.elveza.android.device.DeviceIdFacade;

public class TelephonyUtils {

    public static String getDeviceId(Context context) {
        return DeviceIdFacade.getDeviceIdCompat(context);
    }

    public static String getSubscriberId3(Context context) {
        String subscriberId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null result from the manager is passed through; only an exception leaves the empty
            // default.
            subscriberId = tm.getSubscriberId();
        } catch (Exception ignore) {

        }
        return subscriberId;
    }

    //当前手机网络类型
    public static int getNetworkType2(Context context) {
        // The fallback 0 equals TelephonyManager.NETWORK_TYPE_UNKNOWN.
        int networkType = 0;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkType = tm.getNetworkType();
        } catch (Exception ignore) {

        }
        return networkType;
    }

    //获取sim卡供应商信息
    public static String getSimOperator4(Context context) {
        String simOperator = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = tm.getSimOperator();
        } catch (Exception ignore) {

        }
        return simOperator;
    }

    //获取手机类型
    public static int getPhoneType2(Context context) {
        // The fallback 0 equals PHONE_TYPE_NONE, so if the lookup throws, hasPhone reports false.
        int phoneType = 0;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneType = tm.getPhoneType();
        } catch (Exception ignore) {
        }
        return phoneType;
    }

    @SuppressLint("MissingPermission")
    public static String getSimSerialNumber2(@NonNull Context context) {
        String sim = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            sim = tm.getSimSerialNumber();
        } catch (Exception igonre) {
        }
        // Unlike getSubscriberId3, a null serial is mapped to an empty string here.
        return sim == null ? "" : sim;
    }

    public static boolean hasPhone(Context context) {
        return getPhoneType2(context) != TelephonyManager.PHONE_TYPE_NONE;
    }
}
