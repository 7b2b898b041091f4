package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.ParseException;

import java.io.InputStream;

/**
 * 4-byte little-endian unsigned long field of the quote protocols. INSTANCE2 is the same codec
 * under the name that some protocols use.
 */
public final class LongCodec extends com.elveza.android.lib.net.socket.parser.primitive.LongCodec {
    /**
     * Single shared instance. The private constructor prevents creating any other.
     */
    public static final LongCodec INSTANCE = new LongCodec();

    public static final LongCodec INSTANCE2 = INSTANCE;

    private LongCodec() {
    }

    /**
     * The value read, typed: the Long that the primitive codec decodes.
     */
    @Override
    public Long read(InputStream in) throws ParseException {
        return (Long) super.read(in);
    }
}
