package com.elveza.android.sdk.net.socket.codec;

/**
 * 4-byte little-endian unsigned long field (volumes of the capital-flow and quote protocols).
 */
public final class LongType extends com.elveza.android.lib.net.socket.parser.primitive.LongCodec {
    /**
     * Single shared instance. The private constructor prevents creating any other.
     */
    public static final LongType INSTANCE = new LongType();

    private LongType() {
    }
}
