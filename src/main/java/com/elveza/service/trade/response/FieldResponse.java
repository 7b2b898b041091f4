package com.elveza.service.trade.response;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

/**
 * A reply of one record: the common header, then fixed-width fields that a subclass reads in
 * readFields. A failed reply may stop after the header; the fields past the end stay unset.
 * The body is parsed in the constructor, so subclass fields must not have initializers.
 */
public abstract class FieldResponse extends TradeResponse {

    protected FieldResponse(TradeResponseParser parser) {
        parse(parser);
    }

    @Override
    public void parseBody(ByteReader in) {
        readHeader(in);
        try {
            readFields(in);
        } catch (RuntimeException e) {
            // the body ended before all fields
        }
        logResponse();
    }

    protected abstract void readFields(ByteReader in);

    /**
     * Reads one field of the given width as trimmed GBK text.
     */
    protected static String text(ByteReader in, int width) {
        try {
            return TradeRule.toGbkString(in.readBytes(width)).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads a number sent as text; an empty or malformed field is 0.
     */
    protected static int number(ByteReader in, int width) {
        String value = text(in, width);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The header status as a number: 0 on success, -1 for a refused request, -99 on timeout.
     */
    public int getErrorCode() {
        return status;
    }

    public boolean isSessionTimeout() {
        return isTimeout();
    }

    public boolean isSessionExpired() {
        return isTimeout();
    }
}
