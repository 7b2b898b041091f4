package com.elveza.android.util;

/**
 * dp / sp / px 换算 under another name; the methods are DensityUtil's.
 */
public class DensityUtil2 extends DensityUtil {

    protected DensityUtil2() {
    }
}
