package com.elveza.android.util;

/**
 * 网络状态 under another name; the methods are NetworkUtil's.
 */
public class NetworkUtil2 extends NetworkUtil {

    protected NetworkUtil2() {
    }
}
