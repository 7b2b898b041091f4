/*
 * Encodes and decodes a short as two bytes, least significant first; bytesToShort decodes two
 * bytes already in memory the same way. Read failures, including end of stream, surface as
 * RuntimeException.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * short编码解码器
 *
 */
public class ShortCodec extends BaseParser {

    public static final ShortCodec INSTANCE = new ShortCodec();

    protected ShortCodec() {
    }

    @Override
    protected Object doRead(InputStream inputStream) throws Exception {
        return readShort(inputStream);
    }

    @Override
    protected void doWrite(Object packet, OutputStream outputStream) throws Exception {
        writeShort((Short) packet, outputStream);
    }

    protected Short readShort(InputStream is) throws Exception {
        return readShortPrimitive(is);
    }

    protected void writeShort(Short packet, OutputStream os) throws Exception {
        // The short is sign-extended to int before shifting, but the 0xff mask keeps one byte each
        // time, so -2 (0xFFFE) writes FE then FF.
        os.write((packet >>> 0) & 0xff);
        os.write((packet >>> 8) & 0xff);
    }

    public static short readShortPrimitive(InputStream is) {
        try {
            int v1 = is.read();
            int v2 = is.read();
            if ((v1 | v2) < 0) {
                throw new EOFException("(v1|v2) <0");
            }
            // The sum lies in 0 to 65535 and the cast restores the sign: FE FF gives 65534, which
            // becomes -2.
            return (short) ((v2 << 8) + (v1 << 0));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static short bytesToShort(byte b0, byte b1) {
        return (short) (((b1 & 0xff) << 8) + (b0 & 0xff));
    }
}
