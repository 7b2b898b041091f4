package com.elveza.avemlivesdkandroid;

/**
 * What the push SDK's classes share in a process: whether its native library is loaded yet.
 */
public final class AVEMLiveBase {

    public static boolean mNativeLoaded;

    private AVEMLiveBase() {
    }
}
