package com.elveza.android.util;

/**
 * 应用设置 under another name; the methods are PreferenceUtil's.
 */
public class PrefUtil extends PreferenceUtil {

    protected PrefUtil() {
    }
}
