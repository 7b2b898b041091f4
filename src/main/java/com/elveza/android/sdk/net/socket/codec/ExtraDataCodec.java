package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.LongCodec;

/**
 * Extra value of a pan-kou item: 4 bytes, low byte first, read as an unsigned Long.
 */
public final class ExtraDataCodec extends LongCodec {
    /**
     * Single shared LongCodec instance. The private constructor prevents creating any other.
     */
    public static final ExtraDataCodec INSTANCE = new ExtraDataCodec();

    private ExtraDataCodec() {
    }
}
