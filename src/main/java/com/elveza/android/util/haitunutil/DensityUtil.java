package com.elveza.android.util.haitunutil;

/**
 * dp / px 换算 of the live-video screens; the methods are com.elveza.android.util.DensityUtil's.
 */
public class DensityUtil extends com.elveza.android.util.DensityUtil {

    protected DensityUtil() {
    }
}
