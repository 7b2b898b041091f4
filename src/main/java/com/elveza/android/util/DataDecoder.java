package com.elveza.android.util;

/**
 * Decoder of the downloaded config contents. This build holds no decoder: decode returns its
 * input unchanged.
 */
public final class DataDecoder {

    private DataDecoder() {
    }

    public static String decode(String content) {
        return content;
    }
}
