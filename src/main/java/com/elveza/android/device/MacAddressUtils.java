package com.elveza.android.device;

import android.content.Context;

/**
 * The Wi-Fi MAC address, under the name the tracking code uses: the same as
 * {@link DeviceInfoUtils#getMacAddress(Context, boolean)} (empty until the privacy consent lets
 * device data be read, and empty where the system gives none).
 */
public final class MacAddressUtils {

    private MacAddressUtils() {
    }

    public static String getMacAddress(Context context, boolean defaultReturn) {
        return DeviceInfoUtils.getMacAddress(context, defaultReturn);
    }
}
