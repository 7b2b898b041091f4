package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.ParseException;

import java.io.InputStream;


/**
 * 2-byte little-endian short field of the quote protocols.
 */
public final class ShortCodec extends com.elveza.android.lib.net.socket.parser.primitive.ShortCodec {
    /**
     * Single shared ShortCodec instance. The private constructor prevents creating any other.
     */
    public static final ShortCodec INSTANCE = new ShortCodec();

    private ShortCodec() {
    }

    /**
     * The value read, typed: the Short that the primitive codec decodes.
     */
    @Override
    public Short read(InputStream in) throws ParseException {
        return (Short) super.read(in);
    }
}
