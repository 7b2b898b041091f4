package com.elveza.android.lib.bundle;

/**
 * 下载要求Wi-Fi而当前不是Wi-Fi网络
 */
public class WifiRequiredException extends Exception {

    public WifiRequiredException() {
        super("Wi-Fi required");
    }
}
