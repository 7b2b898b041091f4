package com.elveza.android.util;

/**
 * 应用信息 under another name; the methods are AppUtils' (and AppUtil2's).
 */
public class AppInfoUtil extends AppUtils {
}
