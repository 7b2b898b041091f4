package com.elveza.android.sdk.net.socket.codec;

/**
 * 2-byte little-endian short field.
 */
public final class ShortParser extends com.elveza.android.lib.net.socket.parser.primitive.ShortCodec {
    /**
     * Single shared instance. The private constructor prevents creating any other.
     */
    public static final ShortParser INSTANCE = new ShortParser();

    private ShortParser() {
    }
}
