package com.elveza.android.util;

/**
 * 资源读取 under another name; the methods are ResourceUtil's.
 */
public class ResUtil extends ResourceUtil {

    protected ResUtil() {
    }
}
