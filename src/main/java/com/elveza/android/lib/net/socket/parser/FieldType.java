package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 字符串编解码: 默认以short长度(字节数)开头, 或定长(不足补0, 读出时去掉末尾的0)
 */
public class FieldType extends Parser<String> {

    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 以short长度开头的UTF-8字符串
     */
    public static final FieldType STRING = new FieldType(DEFAULT_CHARSET, -1);

    public static final FieldType TEXT = STRING;

    public static final FieldType INSTANCE = STRING;

    public static final FieldType DEFAULT = STRING;

    public static final FieldType NAME_STRING = STRING;

    public static final FieldType STRING_ITEM = STRING;

    public static final FieldType REQUEST_STRING = STRING;

    public static final FieldType UTF8_STRING = STRING;

    /**
     * 代码(ASCII), 以short长度开头
     */
    public static final FieldType CODE = new FieldType("ISO-8859-1", -1);

    private final Charset charset;

    /**
     * 定长字节数, 负数表示以short长度开头
     */
    private final int fixedLength;

    /**
     * 定长读出时是否去掉末尾的0
     */
    private final boolean trimmed;

    protected FieldType(String charset, int fixedLength) {
        this(charset, fixedLength, true);
    }

    protected FieldType(String charset, int fixedLength, boolean trimmed) {
        this.charset = Charset.forName(charset);
        this.fixedLength = fixedLength;
        this.trimmed = trimmed;
    }

    /**
     * 定长字段, 读出时保留末尾的补位; 需要去掉时用 {@link #trimmed(boolean)}
     */
    public static FieldType create(int length, String charset) {
        return new FieldType(charset, length, false);
    }

    /**
     * 同样编码和长度, 读出时是否去掉末尾的0
     */
    public FieldType trimmed(boolean trim) {
        return trim == trimmed ? this : new FieldType(charset.name(), fixedLength, trim);
    }

    public static FieldType ofCharset(String charset) {
        return new FieldType(charset, -1);
    }

    public static FieldType ofFixed(int length, String charset) {
        return new FieldType(charset, length);
    }

    public static FieldType ofLength(int length) {
        return new FieldType(DEFAULT_CHARSET, length);
    }

    @Override
    protected Object readValue(InputStream in) throws Exception {
        int length = fixedLength >= 0 ? fixedLength : (ShortCodec.readShortPrimitive(in) & 0xffff);
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(bytes, read, length - read);
            if (n < 0) {
                throw new EOFException("string of " + length + " bytes, got " + read);
            }
            read += n;
        }
        if (fixedLength >= 0 && trimmed) {
            int end = length;
            while (end > 0 && bytes[end - 1] == 0) {
                end--;
            }
            bytes = Arrays.copyOf(bytes, end);
        }
        return new String(bytes, charset);
    }

    @Override
    protected void writeValue(Object value, OutputStream out) throws Exception {
        byte[] bytes = value == null ? new byte[0] : value.toString().getBytes(charset);
        if (fixedLength >= 0) {
            out.write(Arrays.copyOf(bytes, fixedLength));
        } else {
            out.write(bytes.length & 0xff);
            out.write((bytes.length >>> 8) & 0xff);
            out.write(bytes);
        }
    }
}
