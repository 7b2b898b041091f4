package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Long编码解码器(4字节小端), 同{@link LongCodec}, 值类型为Long
 */
public class LongParser extends BaseParser<Long> {

    public static final LongParser INSTANCE = new LongParser();

    protected LongParser() {
    }

    @Override
    protected Object doRead(InputStream in) throws Exception {
        return LongCodec.INSTANCE.readFrom(in);
    }

    @Override
    protected void doWrite(Object value, OutputStream out) throws Exception {
        LongCodec.INSTANCE.writeTo(value, out);
    }
}
