package com.elveza.android.util;

/**
 * 主线程 under another name; the methods are MainThread's.
 */
public class UiThreadUtil extends MainThread {

    protected UiThreadUtil() {
    }
}
