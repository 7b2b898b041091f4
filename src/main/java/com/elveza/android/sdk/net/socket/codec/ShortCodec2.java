package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.ParseException;

import java.io.InputStream;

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

    /**
     * The value read, typed: the Short that the primitive codec decodes.
     */
    @Override
    public Short read(InputStream in) throws ParseException {
        return (Short) super.read(in);
    }
}
