package com.elveza.android.util;

/**
 * dp / sp / px 换算 under another name; the methods are DensityUtil's.
 */
public class DensityUtils extends DensityUtil {

    protected DensityUtils() {
    }
}
