/*
 * Reads the Wi-Fi MAC address and the SIM's line-1 phone number, each returning an empty string
 * when DeviceState has reading switched off or when the lookup throws.
 */
package com.elveza.android.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfoUtils {

    public static String getMacAddress(Context ctx) {
        return getMacAddress(ctx, true);
    }

    public static String getMacAddress(Context ctx, boolean defaultReturn) {
        if (!DeviceState.isEnabled()) {
            return defaultReturn ? "" : "";
        }
        String str = "";
        try {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A null MAC, or an exception such as a missing WifiManager, gives an empty string.
            if (wifiInfo.getMacAddress() == null) {
                return defaultReturn ? "" : "";
            } else {
                str = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            return defaultReturn ? "" : "";
        }
        return str;

    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getPhoneNumber(Context ctx) {

        if (!DeviceState.isEnabled()) {
            return "";
        }
        String str = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below Android 6 the lookup runs unchecked; from Android 6 it stops only when all
                // three of the SMS, phone-number and phone-state permissions are denied, so any
                // one of them lets it proceed.
                if (ctx.checkSelfPermission(Manifest.permission.READ_SMS) != 0
                        && ctx.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != 0
                        && ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != 0) {
                    return str;
                }
            }
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return str;
            }
            // The platform value is returned directly and may be null; a Throwable from the lookup
            // falls through to the empty result below.
            return tm.getLine1Number();
        } catch (Throwable t) {

            if (TextUtils.isEmpty(str)) {
            }

        }
        return str;
    }
}
