package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 8字节long编码解码器(低字节在前)
 */
public class Int64Codec extends BaseParser {

    public static final Int64Codec INSTANCE = new Int64Codec();

    protected Int64Codec() {
    }

    @Override
    protected Object doRead(InputStream inputStream) throws Exception {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            int b = inputStream.read();
            if (b < 0) {
                throw new EOFException("int64 needs 8 bytes, read " + i);
            }
            value |= ((long) b) << (8 * i);
        }
        return value;
    }

    @Override
    protected void doWrite(Object packet, OutputStream outputStream) throws Exception {
        long value = (Long) packet;
        for (int i = 0; i < 8; i++) {
            outputStream.write((int) ((value >>> (8 * i)) & 0xff));
        }
    }
}
