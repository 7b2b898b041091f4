/*
 * Encodes and decodes a 32-bit int as four bytes, least significant byte first. writeInteger emits
 * the bytes by shifting and masking. readIntPrimitive reads four single bytes from the stream and
 * recombines them, and bytesToInt does the same from bytes already in memory. Read failures,
 * including end of stream, surface as RuntimeException.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Integer编码解码器
 *
 */
public class IntegerCodec extends BaseParser {

    public static final IntegerCodec INSTANCE = new IntegerCodec();

    protected IntegerCodec() {
    }

    @Override
    protected Object doRead(InputStream inputStream) throws Exception {
        return readInteger(inputStream);
    }

    @Override
    protected void doWrite(Object packet, OutputStream outputStream) throws Exception {
        writeInteger((Integer) packet, outputStream);
    }

    protected Integer readInteger(InputStream is) throws Exception {
        return readIntPrimitive(is);
    }

    protected void writeInteger(Integer packet, OutputStream os) throws Exception {
        // OutputStream.write keeps only the low eight bits of its argument, so 0x12345678 goes out
        // as 78 56 34 12.
        os.write((packet >>> 0) & 0xff);
        os.write((packet >>> 8) & 0xff);
        os.write((packet >>> 16) & 0xff);
        os.write((packet >>> 24) & 0xff);
    }

    public static int readIntPrimitive(InputStream is) {
        try {
            int v1 = is.read();
            int v2 = is.read();
            int v3 = is.read();
            int v4 = is.read();
            // read returns -1 at end of stream and 0 to 255 otherwise, so the OR is negative
            // exactly when any of the four reads hit the end.
            if ((v1 | v2 | v3 | v4) < 0) {
                throw new EOFException("(v1 | v2 | v3 | v4) < 0");
            }
            return (v4 << 24) + (v3 << 16) + (v2 << 8) + v1;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static int bytesToInt(byte b0, byte b1, byte b2, byte b3) {
        return ((b3 & 0xff) << 24) + ((b2 & 0xff) << 16) + ((b1 & 0xff) << 8) + (b0 & 0xff);
    }
}
