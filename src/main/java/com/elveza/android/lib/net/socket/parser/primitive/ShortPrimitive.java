package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * short编码解码器(2字节小端), 同{@link ShortCodec}, 值类型为Short
 */
public class ShortPrimitive extends BaseParser<Short> {

    public static final ShortPrimitive INSTANCE = new ShortPrimitive();

    protected ShortPrimitive() {
    }

    @Override
    protected Object doRead(InputStream in) throws Exception {
        return ShortCodec.readShortPrimitive(in);
    }

    @Override
    protected void doWrite(Object value, OutputStream out) throws Exception {
        ShortCodec.INSTANCE.writeTo(value, out);
    }
}
