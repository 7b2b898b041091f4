package com.elveza.android.decode;

/**
 * This build holds no cipher and no built-in key for the trade account ids: getAppointKey gives
 * an empty key and encrypt returns the data unchanged.
 */
public final class DesUtils {

    private DesUtils() {
    }

    public static byte[] getAppointKey() {
        return new byte[0];
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return data;
    }
}
