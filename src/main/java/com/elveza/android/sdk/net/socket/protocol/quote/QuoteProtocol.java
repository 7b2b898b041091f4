package com.elveza.android.sdk.net.socket.protocol.quote;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.codec.LongCodec;

/**
 * Fields that the quote protocols share in their response headers.
 */
public class QuoteProtocol {
    /**
     * 行情时间
     */
    public static final SocketField<Long, LongCodec> quoteField =
            SocketField.create("$iQuoteDataTime", LongCodec.INSTANCE);
}
