/*
 * Encodes and decodes a Long using four bytes, least significant first. writeLong emits only bits
 * 0 to 31. readLongPrimitive rebuilds the value from four bytes without sign extension, so a read
 * yields 0 to 4294967295; for example writing -1 produces FF FF FF FF, which reads back as
 * 4294967295.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Long编码解码器
 *
 */
public class LongCodec extends BaseParser {

    public static final LongCodec INSTANCE = new LongCodec();

    protected LongCodec() {
    }

    @Override
    protected Object doRead(InputStream inputStream) throws Exception {
        return readLong(inputStream);
    }

    @Override
    protected void doWrite(Object packet, OutputStream outputStream) throws Exception {
        writeLong((Long) packet, outputStream);
    }

    protected Long readLong(InputStream is) throws Exception {
        return readLongPrimitive(is);
    }

    protected void writeLong(Long packet, OutputStream os) throws Exception {
        os.write((int) ((packet >>> 0) & 0xff));
        os.write((int) ((packet >>> 8) & 0xff));
        os.write((int) ((packet >>> 16) & 0xff));
        os.write((int) ((packet >>> 24) & 0xff));
    }

    public static long readLongPrimitive(InputStream is) {
        try {
            long v1 = is.read();
            long v2 = is.read();
            long v3 = is.read();
            long v4 = is.read();
            // Any -1 from read marks end of stream; the EOFException is then wrapped in a
            // RuntimeException by the catch below.
            if ((v1 | v2 | v3 | v4) < 0)
                throw new EOFException();
            return (v4 << 24) + (v3 << 16) + (v2 << 8) + (v1 << 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
