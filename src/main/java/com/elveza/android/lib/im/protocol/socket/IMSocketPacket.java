/*
 * Frames socket packets as a two-byte big-endian total length, then one protocol byte, then the
 * payload. encode writes the payload unchanged behind that header. decode checks the declared
 * length against the buffer and gunzips the payload through decompressGzipByteArray before
 * building a new packet.
 */
package com.elveza.android.lib.im.protocol.socket;

import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;

public class IMSocketPacket {
    public static final int SIZE_LENGTH = 2;
    private static final int SIZE_PROTOCOL = 1;
    private static final int DATE_OFFSET = SIZE_LENGTH + SIZE_PROTOCOL;
    private static final byte[] EMPTY_BYTES = new byte[0];

    public final short length;

    public final byte protocol;

    @NonNull
    public final byte[] data;

    public IMSocketPacket(byte protocol) {
        this(protocol, null);
    }

    public IMSocketPacket(byte protocol, byte[] data) {
        // The three header bytes are counted too, so 10 payload bytes give length 13. The short
        // cast wraps once data exceeds 32764 bytes: for example, 32765 bytes gives -32768.
        this.length = (short) (DATE_OFFSET + (data != null ? data.length : 0));
        this.protocol = protocol;
        this.data = (data == null) ? EMPTY_BYTES : data;
    }

    public byte[] encode() {
        final ByteBuffer buffer = ByteBuffer.allocate(SIZE_LENGTH);
        // putShort writes in the buffer's default big-endian order, so length 13 becomes the bytes
        // 0x00, 0x0D, which is how decode reads it back.
        buffer.putShort(length);
        buffer.order(ByteOrder.nativeOrder());
        byte[] sizeArray = buffer.array();
        byte[] ret = new byte[length];
        System.arraycopy(sizeArray, 0, ret, 0, SIZE_LENGTH);
        ret[SIZE_LENGTH] = protocol;
        if (data.length != 0) {
            System.arraycopy(data, 0, ret, DATE_OFFSET, data.length);
        }
        return ret;
    }

    public static IMSocketPacket decode(byte[] srcData) throws IOException {
        // 读取长度
        if (srcData.length < SIZE_LENGTH + SIZE_PROTOCOL) {
            throw new IOException("数据长度不足: " + srcData.length);
        }
        ByteBuffer sizeBuffer = ByteBuffer.allocate(SIZE_LENGTH);
        for (int i = 0; i < SIZE_LENGTH; i++) {
            sizeBuffer.put(i, srcData[i]);
        }
        // The length is read big-endian, so a first byte with the high bit set gives a negative
        // value, and the lower-bound check below rejects it.
        short readLength = sizeBuffer.getShort(0);
        // Bytes after readLength in srcData are ignored, so a buffer holding several frames yields
        // only the first.
        if (readLength < SIZE_LENGTH + SIZE_PROTOCOL
                || readLength > srcData.length) {
            throw new IOException("数据长度错误: " + readLength);
        }
        // 读取数据
        byte[] data = null;
        // A frame of exactly three bytes has no payload and decodes to an empty array without
        // touching gzip.
        if (readLength > SIZE_LENGTH + SIZE_PROTOCOL) {
            byte[] compressedData = new byte[readLength - DATE_OFFSET];
            System.arraycopy(srcData, SIZE_LENGTH + SIZE_PROTOCOL, compressedData, 0, compressedData.length);
            // 数据解压
            data = decompressGzipByteArray(compressedData);
        }
        // The new packet's length is recomputed from the decompressed size, so it can differ from
        // the length read off the wire.
        return new IMSocketPacket(srcData[SIZE_LENGTH], (data == null) ? EMPTY_BYTES : data);
    }

    /**
     * Reads the gzip stream in 1024-byte chunks until read returns -1; input that is not valid
     * gzip fails with an IOException.
     */
    private static byte[] decompressGzipByteArray(byte[] data) throws IOException {
        GZIPInputStream zipStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            zipStream = new GZIPInputStream(new ByteArrayInputStream(data));
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int b;
            while ((b = zipStream.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, b);
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            // Close failures are swallowed so they neither replace the result nor mask an
            // exception thrown while reading.
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (zipStream != null) {
                    zipStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
