package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

/**
 * A ListResponse whose records are read by classes outside this package: each record is a run of
 * fixed-width GBK text fields, read with text() in readRecord.
 */
public abstract class FieldListResponse<T> extends ListResponse<T> {

    public FieldListResponse(TradeResponseParser parser, Class<T> clazz) {
        super(parser, clazz);
    }

    @Override
    final void fillEntity(T entity, ByteReader reader) {
        readRecord(entity, reader);
    }

    protected abstract void readRecord(T entity, ByteReader reader);

    public boolean isSessionTimeout() {
        return isTimeout();
    }

    /**
     * Reads one field of the given width as trimmed text; a field that fails to decode is empty.
     */
    protected static String text(ByteReader reader, int width) {
        try {
            return TradeRule.toGbkString(reader.readBytes(width)).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
