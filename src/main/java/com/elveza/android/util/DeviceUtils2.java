/*
 * Deprecated static accessors for device identifiers, each forwarding to DeviceIdFacade or
 * DeviceIdentity with the context held by AppContextHolder, except getDeviceIdFor, which takes the
 * caller's context.
 */
package com.elveza.android.util;

import com.elveza.android.push.util.DeviceIdentity;
import android.content.Context;

import com.elveza.android.device.DeviceIdFacade;

/**
 * 提供Android设备的标识
 */
@Deprecated
public final class DeviceUtils2 {
    public static String getDeviceId() {
        return DeviceIdFacade.getSafeInstanceId(AppContextHolder.getContext());
    }

    public static String getDeviceUuid() {
        return DeviceIdFacade.getSecondaryDeviceId(AppContextHolder.getContext());
    }

    /**
     * Uses the caller's context and getSecureAndroidId, not the instance id that getDeviceId
     * returns.
     */
    public static String getDeviceIdFor(Context context) {
        return DeviceIdFacade.getSecureAndroidId(context);
    }

    /**
     * The id push registers the device under: DeviceIdentity's "<id>__<productVersion>".
     */
    public static String getUniqueId() {
        return DeviceIdentity.getUniqueId(AppContextHolder.getContext());
    }
}
