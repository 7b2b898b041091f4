package com.elveza.android.lib.net.socket.parser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 记录编解码器: 子类重写readItem/parseRecord/readRecord之一和writeItem/writeRecord之一.
 * 外部通过readFrom/writeTo编解码.
 */
public abstract class RecordParser<T> extends Parser<T> {

    @Override
    protected Object readValue(InputStream in) throws Exception {
        return readItem(in);
    }

    @Override
    protected void writeValue(Object value, OutputStream out) throws Exception {
        writeItem(value, out);
    }

    protected Object readItem(InputStream in) throws Exception {
        return parseRecord(in);
    }

    protected Object parseRecord(InputStream in) throws Exception {
        return readRecord(in);
    }

    protected Object readRecord(InputStream in) throws Exception {
        return decode(in);
    }

    protected void writeItem(Object value, OutputStream out) throws Exception {
        writeRecord(value, out);
    }

    protected void writeRecord(Object value, OutputStream out) throws Exception {
        encode(value, out);
    }
}
