package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;

/**
 * 2-byte little-endian short field (flags and counts) of the quote protocols.
 */
public final class ShortCodec2 extends ShortCodec {
    /**
     * Single shared ShortCodec instance. The private constructor prevents creating any other.
     */
    public static final ShortCodec2 INSTANCE = new ShortCodec2();

    private ShortCodec2() {
    }
}
