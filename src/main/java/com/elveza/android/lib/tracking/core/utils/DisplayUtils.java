package com.elveza.android.lib.tracking.core.utils;

import android.content.Context;

/**
 * 埋点视图的尺寸换算
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(float dp) {
        return DeviceInfoUtils.dpToPx(dp);
    }

    public static int getScreenWidth() {
        Context context = AppContextProvider.getContext();
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }
}
