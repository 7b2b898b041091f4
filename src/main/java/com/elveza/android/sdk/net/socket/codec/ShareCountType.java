package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.LongCodec;

/**
 * Share count / volume field (kind cWI): 4 bytes, low byte first, read as an unsigned Long.
 */
public final class ShareCountType extends LongCodec {
    /**
     * Single shared LongCodec instance. The private constructor prevents creating any other.
     */
    public static final ShareCountType INSTANCE = new ShareCountType();

    private ShareCountType() {
    }
}
