/*
 * Compresses, decompresses and hex-formats byte arrays. deflate and inflate form a pair: deflate
 * writes a 4-byte little-endian header with the original and compressed lengths, each cut to 16
 * bits, and then a zlib stream. inflate reads that header back to size its input and output.
 * inflateFully and decompressToString take a bare zlib stream with no header, and
 * decompressToString first undoes a per-block byte reversal. The other helpers render bytes as
 * lowercase hex or turn a throwable's stack trace into text.
 */
package com.elveza.android.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 字节编解码辅助类
 */
public class ByteCodec {

    /**
     * 压缩数据，结果前4字节依次为原长和压缩后长度（各取低16位，低字节在前）
     */
    public static byte[] deflate(byte[] data) {
        // The input length sets both the output stream's initial capacity and the size of the
        // chunk buffer handed to the deflater.
        int origLength = data.length;
        // 1 压缩
        Deflater deflater = new Deflater();
        deflater.setLevel(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        // 2 预留长度头
        byte[] origLengthB = new byte[4];

        // Local stream subclass that can overwrite bytes already written, so the header can be
        // filled in once the compressed size is known.
        class PatchableByteStream extends ByteArrayOutputStream {
            public PatchableByteStream(int size) {
                super(size);
            }

            /**
             * 仅支持覆盖，不支持增加，不产生扩容。
             * 提供这样的接口，可以避免直接获取buf的线程安全问题。
             */
            public synchronized void setByteAt(int b, int pos) {
                // Only positions below count can be written; after the 4 header bytes plus 10
                // compressed bytes, count is 14 and the valid positions are 0 to 13.
                if (pos < 0 || pos > this.count - 1) {
                    throw new IndexOutOfBoundsException(
                            "only can write to existing position! range [0," + (this.count - 1) + "]");
                }
                buf[pos] = (byte) b;
            }
        }
        PatchableByteStream baos = new PatchableByteStream(origLength);
        // Four zero bytes reserve the header, so positions 0 to 3 exist when setByteAt patches
        // them later.
        baos.write(origLengthB, 0, origLengthB.length);
        // 压缩
        byte[] buf = new byte[origLength];
        // Each round copies the deflater's output into the stream until the deflater reports the
        // end of the zlib stream.
        while (!deflater.finished()) {
            baos.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        // 写入原长和压缩后长度
        int compLength = baos.size() - origLengthB.length;
        // Lengths are stored low byte first and keep only their low 16 bits; an original length of
        // 300 (0x012C) becomes the bytes 0x2C, 0x01.
        baos.setByteAt(origLength & 0xff, 0);
        baos.setByteAt((origLength >>> 8) & 0xff, 1);
        baos.setByteAt(compLength & 0xff, 2);
        baos.setByteAt((compLength >>> 8) & 0xff, 3);
        return baos.toByteArray();
    }

    public static byte[] inflate(byte[] data) {
        if (data == null || data.length == 0)
            return data;

        byte[] unzipped = null;

        // Create the decompressor and give it the data to decompress
        Inflater decompressor = new Inflater();
        try {
            // Rebuilds the two little-endian lengths written by deflate; the bytes 2C 01 give 300.
            int origLength = (0xff & data[1]) << 8 | (0xff & data[0]);
            int compLength = (0xff & data[3]) << 8 | (0xff & data[2]);
            // Only compLength bytes after the 4-byte header are fed to the inflater.
            decompressor.setInput(data, 4, compLength);
            // A single inflate call fills at most origLength bytes, and the returned array is
            // always that long, however many bytes were produced.
            unzipped = new byte[origLength];
            // Decompress the data
            decompressor.inflate(unzipped);
        } catch (Exception ex) {
            // Any failure, such as a malformed stream or a header that points past the array, is
            // rethrown unchecked.
            throw new RuntimeException(ex);
        } finally {
            decompressor.end();
        }

        return unzipped;
    }

    /**
     * Inflates a zlib stream with no length header in 1 KB chunks; it returns null for empty input
     * or when the stream is malformed or cut short.
     */
    public static byte[] inflateFully(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length);
        Inflater inflater = new Inflater();
        inflater.setInput(bytes, 0, bytes.length);
        byte[] res = null;
        try {
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int len = inflater.inflate(buffer);
                // If no output is produced while the inflater still needs input or a dictionary,
                // the stream ended early; throwing here keeps the loop from running forever.
                if (len == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("incomplete data");
                }
                out.write(buffer, 0, len);
            }
            res = out.toByteArray();
        } catch (DataFormatException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        inflater.end();
        return res;
    }


    /**
     * Restores the byte order with unshuffle, inflates, then decodes the result as UTF-8; any
     * failure, including a null from inflateFully, returns null.
     */
    public static String decompressToString(byte[] data) {
        // 先还原字节顺序，再解压
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return new String(inflateFully(unshuffle(data, data.length)), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses the bytes inside each block, with the block size (20 to 39) taken from length mod
     * 20. For length 45 the block is 25, so bytes 0-24 are reversed and then the last 20 bytes,
     * 25-44, are reversed. Reversal undoes itself, so applying it twice gives back the input.
     */
    private static byte[] unshuffle(byte[] data, int length) {
        byte[] result = new byte[length];
        int block = (length % 20) + 20; // block 在 20-39 之间
        // Adding block-1 before the division rounds the block count up, e.g. (45+24)/25 = 2.
        int m = length + block - 1;
        int blockNum = m / block; // 向上取整的块数
        for (int i = 0; i < blockNum; ++i) {
            int off = i * block;
            int to = Math.min(block, length - off);
            // 每块内字节倒序
            for (int j = 0; j < to; ++j) {
                result[off + j] = data[off + (to - j - 1)];
            }
        }
        return result;
    }

    private final static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] bindata) {
        int l = bindata.length;

        char[] out = new char[l << 1];

        // 二进制转换成HEX 字符串
        for (int i = 0, j = 0; i < bindata.length; i++) {
            // The high nibble comes first, so 0xA5 becomes "a5"; the masks keep the sign bits of
            // negative bytes out of the index.
            out[j++] = HEX_DIGITS[(0xF0 & bindata[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & bindata[i]];
        }

        return new String(out);
    }

    public static String toHexLimited(byte[] bindata, int maxlen) {
        // Caps the count at the array length, so at most maxlen bytes are rendered.
        if (bindata.length < maxlen) maxlen = bindata.length;
        int l = maxlen;

        char[] out = new char[l << 1];

        // 二进制转换成HEX 字符串
        for (int i = 0, j = 0; i < maxlen; i++) {
            out[j++] = HEX_DIGITS[(0xF0 & bindata[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & bindata[i]];
        }

        return new String(out);
    }

    public static CharSequence stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        final int BUFFER = 1024;
        StringWriter sWriter = new StringWriter(BUFFER);
        PrintWriter pWriter = new PrintWriter(sWriter);
        throwable.printStackTrace(pWriter);
        // Returns the writer's own StringBuffer rather than a String copy.
        return sWriter.getBuffer();
    }
}
