package com.elveza.android.sdk.net.socket.codec;

/**
 * 4-byte little-endian int flag field.
 */
public final class IntFlagCodec extends com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec {
    /**
     * Single shared instance. The private constructor prevents creating any other.
     */
    public static final IntFlagCodec INSTANCE = new IntFlagCodec();

    private IntFlagCodec() {
    }
}
