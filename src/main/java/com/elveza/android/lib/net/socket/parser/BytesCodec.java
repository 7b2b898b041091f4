package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 字节数组编解码: 默认以short长度开头, 或定长(不足补0)
 */
public class BytesCodec extends Parser<byte[]> {

    public static final BytesCodec INSTANCE = new BytesCodec(-1);

    /**
     * 定长字节数, 负数表示以short长度开头
     */
    private final int fixedLength;

    protected BytesCodec(int fixedLength) {
        this.fixedLength = fixedLength;
    }

    public static BytesCodec of(int length) {
        return new BytesCodec(length);
    }

    @Override
    protected Object readValue(InputStream in) throws Exception {
        int length = fixedLength >= 0 ? fixedLength : (ShortCodec.readShortPrimitive(in) & 0xffff);
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(bytes, read, length - read);
            if (n < 0) {
                throw new EOFException("bytes of " + length + ", got " + read);
            }
            read += n;
        }
        return bytes;
    }

    @Override
    protected void writeValue(Object value, OutputStream out) throws Exception {
        byte[] bytes = value == null ? new byte[0] : (byte[]) value;
        if (fixedLength >= 0) {
            out.write(Arrays.copyOf(bytes, fixedLength));
        } else {
            out.write(bytes.length & 0xff);
            out.write((bytes.length >>> 8) & 0xff);
            out.write(bytes);
        }
    }
}
