package com.elveza.android.sdk.net.socket.codec;

/**
 * 2-byte little-endian length that comes before the entries of an array.
 */
public final class LengthCodec extends com.elveza.android.lib.net.socket.parser.primitive.ShortCodec {
    /**
     * Single shared instance. The private constructor prevents creating any other.
     */
    public static final LengthCodec INSTANCE = new LengthCodec();

    private LengthCodec() {
    }
}
