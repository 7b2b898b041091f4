package com.elveza.emlive.sdk.im;

public class ImSdkManager {

    public static boolean isGaged() {
        return false;
    }

    public static void release() {
    }
}
