package com.elveza.android.util;

/**
 * 应用信息 under another name; the methods are AppUtil2's.
 */
public class AppUtil extends AppUtil2 {
}
