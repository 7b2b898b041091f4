/*
 * Compresses and decompresses byte arrays in zlib (deflate) format through in-memory streams. Both
 * methods wrap an IOException in a RuntimeException, so callers get unchecked failures, and only
 * log errors from closing the stream.
 */
package com.elveza.android.imessage.socket.util;

import com.elveza.android.imessage.lib.org.LogAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Zip compress util
 *
 */

public class ImZipUtils {

    /**
     * Reserves a quarter of the input size as the first buffer guess; a null input throws at
     * input.length. An empty input still yields a small non-empty zlib stream.
     */
    public static byte[] compress(byte[] input) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length / 4);
        DeflaterOutputStream ios = new DeflaterOutputStream(bos);
        try {
            ios.write(input);
            ios.finish();
            ios.close();
        }catch (IOException e){
            throw new RuntimeException("compress error", e);
        }finally {
            try {
                ios.close();
            } catch (Exception e) {
                LogAgent.e("zip","compress close error",e);
            }
        }

        return bos.toByteArray();
    }

    /**
     * Reads the inflated data in 1024-byte chunks until end of stream. Malformed or truncated
     * input raises an IOException that surfaces as "decompress error".
     */
    public static byte[] decompress(byte[] bytes) {
        InflaterInputStream iis = new InflaterInputStream(new ByteArrayInputStream(bytes));
        // Starts the output buffer at four times the compressed size. It grows as needed, so a
        // ratio above four only costs copying.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length * 4);
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = iis.read(buffer)) != -1){
                bos.write(buffer, 0, len);
            }
        }catch (IOException e){
            throw new RuntimeException("decompress error", e);
        }finally {
            try {
                iis.close();
            } catch (Exception e) {
                LogAgent.e("zip","decompress close error",e);
            }
        }
        return bos.toByteArray();
    }
}
