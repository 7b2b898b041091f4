package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.ParseException;

import java.io.InputStream;

import com.elveza.android.lib.net.socket.parser.primitive.LongCodec;

/**
 * Amount field (kind uFR, total and circulating market value, turnover): 4 bytes, low byte first, read as an unsigned Long.
 */
public final class AmountCodec extends LongCodec {
    /**
     * Single shared LongCodec instance. The private constructor prevents creating any other.
     */
    public static final AmountCodec INSTANCE = new AmountCodec();

    private AmountCodec() {
    }

    /**
     * The value read, typed: the Long that the primitive codec decodes.
     */
    @Override
    public Long read(InputStream in) throws ParseException {
        return (Long) super.read(in);
    }
}
