package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * byte编码解码器
 */
public class ByteCodec extends BaseParser {

    public static final ByteCodec INSTANCE = new ByteCodec();

    protected ByteCodec() {
    }

    @Override
    protected Object doRead(InputStream inputStream) throws Exception {
        int value = inputStream.read();
        if (value < 0) {
            throw new EOFException("byte < 0");
        }
        return (byte) value;
    }

    @Override
    protected void doWrite(Object packet, OutputStream outputStream) throws Exception {
        outputStream.write((Byte) packet);
    }
}
