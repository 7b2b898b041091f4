/*
 * Reads values in order from a byte array through a DataInputStream, and every call moves one
 * shared read position forward. Single bytes come back signed, while readShort and readInt build
 * little-endian values, the reverse of DataInputStream's own big-endian methods. At the end of the
 * data readByte and readBytes throw RuntimeException, but readShort and readInt return 0.
 */
package com.elveza.android.trade.base;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * 基本的字节读取类
 *
 */
public class ByteReader {
    private ByteArrayInputStream byteInput;
    private DataInputStream dataInput;
    private boolean closed = false;
    private int readCount = 0;

    public ByteReader(byte[] data) {
        byteInput = new ByteArrayInputStream(data);
        dataInput = new DataInputStream(byteInput);
    }

    public int readByte() {
        int b = 0;
        try {
            b = dataInput.readByte();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return b;
    }

    // 按小端序读取
    public int readShort() {
        try {
            int ch1 = dataInput.read();
            int ch2 = dataInput.read();
            // Bytes read before the end of data stay consumed even though 0 is returned.
            if ((ch1 | ch2) < 0)
                throw new EOFException();
            // Low byte first: bytes 0x34 0x12 give 0x1234 (4660), and the short cast sign-extends,
            // so 0xFF 0xFF gives -1.
            return (short) ((ch2 << 8) + (ch1 << 0));
        } catch (IOException e) {

            return 0;
        }
    }

    // 按小端序读取
    public int readInt() {
        try {
            int ch1 = dataInput.read();
            int ch2 = dataInput.read();
            int ch3 = dataInput.read();
            int ch4 = dataInput.read();
            if ((ch1 | ch2 | ch3 | ch4) < 0)
                throw new EOFException();
            return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
        } catch (IOException e) {
            return 0;
        }
    }

    public byte[] readBytes(int size) {
        // A size larger than the bytes left fails partway through with the RuntimeException from
        // readByte.
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) readByte();
        }
        return bytes;
    }

    public void close() {
        try {
            if (dataInput != null) {
                dataInput.close();
            }
            if (byteInput != null) {
                byteInput.close();
            }
            dataInput = null;
            byteInput = null;
        } catch (IOException e) {
        }
    }
}
