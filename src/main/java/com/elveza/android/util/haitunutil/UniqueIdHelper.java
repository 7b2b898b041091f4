package com.elveza.android.util.haitunutil;

import android.content.Context;

import com.elveza.android.push.util.DeviceIdentity;
import com.elveza.android.util.AppContextHolder;

/**
 * The device's unique id of the live-video module: push's DeviceIdentity id.
 */
public class UniqueIdHelper {

    private UniqueIdHelper() {
    }

    public static String getUniqueId(Context context) {
        return DeviceIdentity.getUniqueId(context);
    }

    public static String getUniqueId() {
        return getUniqueId(AppContextHolder.getContext());
    }

    public static String getEuid(Context context) {
        return getUniqueId(context);
    }
}
