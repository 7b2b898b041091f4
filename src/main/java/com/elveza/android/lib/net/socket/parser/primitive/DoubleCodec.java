/*
 * Encodes and decodes a double as eight bytes on a stream. readDouble assembles the bytes least
 * significant first and converts the 64-bit pattern with Double.longBitsToDouble. writeDouble
 * converts with Double.doubleToLongBits and hands the long to Int64Codec, so the two directions
 * match only if that codec writes the same byte order. doRead and doWrite are the BaseParser hooks
 * that route to these methods.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.BaseParser;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * double编码解码器
 *
 */
public class DoubleCodec extends BaseParser {

    public static final DoubleCodec INSTANCE = new DoubleCodec();

    protected DoubleCodec() {
    }

    @Override
    protected Object doRead(InputStream inputStream) throws Exception {
        return readDouble(inputStream);
    }

    @Override
    protected void doWrite(Object packet, OutputStream outputStream) throws Exception {
        writeDouble((Double) packet, outputStream);
    }

    protected Double readDouble(InputStream is) throws Exception {
        final byte[] b = new byte[8];
        // Reads repeat until 8 bytes have arrived. Reaching end of stream before that throws
        // EOFException.
        int readCnt = 0;
        while (readCnt < b.length) {
            int n = is.read(b, readCnt, b.length - readCnt);
            if (n < 0) {
                break;
            }
            readCnt += n;
        }
        if (readCnt != b.length) {
            throw new EOFException("read doube error(need 8 bytes), but read count=" + readCnt);
        }
		// Each byte is masked with 0xFFL so a negative byte does not sign-extend; for example
		// bytes 00 00 00 00 00 00 F0 3F give 0x3FF0000000000000, which is 1.0.
		return Double.longBitsToDouble(((b[0]&0xFFL))|
									   ((b[1]&0xFFL)<<8)|
									   ((b[2]&0xFFL)<<16)|
									   ((b[3]&0xFFL)<<24)|
									   ((b[4]&0xFFL)<<32)|
									   ((b[5]&0xFFL)<<40)|
									   ((b[6]&0xFFL)<<48)|
									   ((b[7]&0xFFL)<<56));
    }

    protected void writeDouble(Double packet, OutputStream os) throws Exception {
        long longValue = Double.doubleToLongBits(packet);
        Int64Codec.INSTANCE.write(longValue, os);
    }
}
