package com.elveza.android.network.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 二进制数据读取 of a package body: numbers are little-endian; a string is a short byte count
 * followed by its UTF-8 bytes, a unicode string a short char count followed by UTF-16LE. Reading
 * past the end gives 0 (and "" for strings).
 */
public class BinaryReader {

    private final ByteArrayInputStream in;

    public BinaryReader(byte[] data) {
        this.in = new ByteArrayInputStream(data == null ? new byte[0] : data);
    }

    public int available() {
        return in.available();
    }

    private long readLE(int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            int b = in.read();
            if (b < 0) {
                return v;
            }
            v |= ((long) b) << (8 * i);
        }
        return v;
    }

    public byte readByte() { return (byte) readLE(1); }
    public short readShort() { return (short) readLE(2); }
    public int readInt() { return (int) readLE(4); }
    public long readLong() { return readLE(8); }
    public long readInt64() { return readLong(); }
    /** A 4-byte unsigned number, as a long (0 to 2^32 - 1). */
    public long readUnsignedInt() { return readLE(4) & 0xffffffffL; }

    /** An element count: an int. */
    public int readCount() { return readInt(); }

    public byte[] readBytes(int n) {
        byte[] b = new byte[Math.max(0, Math.min(n, in.available()))];
        in.read(b, 0, b.length);
        return b;
    }

    public String readString() {
        try {
            return new String(readBytes(readShort() & 0xffff), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** A longer string: an int byte count followed by its UTF-8 bytes. */
    public String readLongString() {
        try {
            return new String(readBytes(readInt()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public String readUnicodeString() {
        try {
            return new String(readBytes((readShort() & 0xffff) * 2), "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public void close() {
        try {
            in.close();
        } catch (IOException e) {
            // nothing held
        }
    }
}
