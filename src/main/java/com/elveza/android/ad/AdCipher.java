package com.elveza.android.ad;

/**
 * This build holds no cipher for ad and clipboard data: encrypt and decrypt hand their input back
 * unchanged.
 */
public class AdCipher {

    public static byte[] encrypt(byte[] input, byte[] key) {
        return input;
    }

    public static byte[] decrypt(byte[] input, byte[] key) {
        return input;
    }
}
