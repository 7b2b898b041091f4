package com.elveza.android.util.haitunutil;

/**
 * Screen sizes and dp conversion of the live-video screens; the methods are
 * com.elveza.android.util.DensityUtil's.
 */
public class ScreenUtil extends com.elveza.android.util.DensityUtil {

    protected ScreenUtil() {
    }
}
