/*
 * Exposes static entry points for device identifiers by delegating to DeviceIdentifiers,
 * DeviceIdUtils and the push DeviceIdentity. The DeviceIdUtils wrappers catch exceptions, print
 * the stack trace and fall back to an empty string, except hashValue, which can return null.
 * getDeviceIdWithFallback adds a process-wide fallback supplier, which only takes effect if
 * setFallbackSupplier has run before the lookup. Several methods are aliases that forward to
 * another method here.
 */
package com.elveza.android.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

public class DeviceIdFacade {

    /**
     * Shared by all callers of the class; it stays null until setFallbackSupplier runs, and only
     * getDeviceIdWithFallback reads it.
     */
    private static javax.inject.Provider<String> fallbackSupplier;

    /**
     * An exception from buildDeviceId yields an empty string, but a null result from it is passed
     * through unchanged.
     */
    public static String getSecureAndroidId(Context context) {
        try {
            return DeviceIdUtils.buildDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppDeviceId(Context context) {
        return DeviceIdentifiers.getAppDeviceId(context);
    }

    public static String getInstanceId(Context context) {
        return DeviceIdentifiers.getInstanceId(context);
    }

    /**
     * 获取设备id<br>
     * <p/>
     * 返回{@link android.telephony.TelephonyManager#getDeviceId() }，即IMEI
     */
    @Deprecated
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        return DeviceIdentifiers.getImei(context);
    }

    /**
     * 提供一种兼容的方式获取id<br>
     * <p/>
     * 按系统版本通过{@link android.telephony.TelephonyManager#getDeviceId() }或{@link #getAppDeviceId(Context)}获取id。
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceIdCompat(Context context) {
        return DeviceIdentifiers.getDeviceId(context);
    }

    public static String getSafeInstanceId(Context context) {
        String deviceId = null;
        try {
            deviceId = DeviceIdUtils.getDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * Unlike the other wrappers, this returns null rather than an empty string when maskDeviceId
     * throws or itself returns null.
     */
    public static String hashValue(String imei) {
        String hashValue = null;
        try {
            hashValue = DeviceIdUtils.maskDeviceId(imei);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashValue;
    }

    public static String getSecondaryDeviceId(Context context) {
        String encodeDeviceId = null;
        try {
            encodeDeviceId = DeviceIdUtils.encodeDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeDeviceId == null ? "" : encodeDeviceId;
    }

    @Deprecated
    public static String getDeviceIdWithFallback(Context context) {
        String phoneIMEI = getDeviceIdCompat(context);

        // Placeholder values count as missing: empty or null, "0", and runs of exactly 14 or 15
        // zeros. For example, "000000000000000" from the compat lookup makes the supplier get
        // asked.
        boolean emptyimei = TextUtils.isEmpty(phoneIMEI) || "0".equals(phoneIMEI) || "00000000000000".equals(
                phoneIMEI) || "000000000000000".equals(phoneIMEI);
        if (emptyimei) {
            // Without a registered supplier a placeholder survives, so a lookup that gave "0"
            // returns "0" rather than "".
            if (fallbackSupplier != null) {
                phoneIMEI = fallbackSupplier.get();
            }
        }

        // The supplier may hand back null, which is normalised here.
        return phoneIMEI == null ? "" : phoneIMEI;
    }

    @Deprecated
    public static void setFallbackSupplier(javax.inject.Provider<String> fallbackSupplier) {
        DeviceIdFacade.fallbackSupplier = fallbackSupplier;
    }

    /** getDeviceIdCompat under the name some callers use. */
    public static String getDeviceId(Context context) {
        return getDeviceIdCompat(context);
    }

    /** The IMEI as the system gives it (getImei). */
    public static String getOriginalImei(Context context) {
        String imei = getImei(context);
        return imei == null ? "" : imei;
    }

    /** Settings.Secure's Android id (getSecureAndroidId). */
    public static String getAndroidId(Context context) {
        return getSecureAndroidId(context);
    }

    /** The app's unique id of this device (push's DeviceIdentity id). */
    public static String getEuid(Context context) {
        return com.elveza.android.push.util.DeviceIdentity.getUniqueId(context);
    }

    /**
     * Same result as getEuid; both spellings forward to DeviceIdentity.
     */
    public static String getEUID(Context context) {
        return getEuid(context);
    }
}
