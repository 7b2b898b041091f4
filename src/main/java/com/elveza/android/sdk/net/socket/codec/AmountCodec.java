package com.elveza.android.sdk.net.socket.codec;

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
}
