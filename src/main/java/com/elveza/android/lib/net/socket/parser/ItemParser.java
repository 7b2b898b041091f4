package com.elveza.android.lib.net.socket.parser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 条目编解码器: 子类重写readItem和writeItem(或Parser的其他读写方法). 外部通过readFrom/writeTo编解码.
 */
public abstract class ItemParser<T> extends Parser<T> {

    @Override
    protected Object readValue(InputStream in) throws Exception {
        return readItem(in);
    }

    @Override
    protected void writeValue(Object value, OutputStream out) throws Exception {
        writeItem(value, out);
    }

    protected Object readItem(InputStream in) throws Exception {
        return decode(in);
    }

    protected void writeItem(Object value, OutputStream out) throws Exception {
        encode(value, out);
    }
}
