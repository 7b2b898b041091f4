package com.elveza.android.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 编码工具: Base64 (without line breaks), MD5 digests of texts and files, and hex text of bytes.
 */
public class CodecHolder {

    private CodecHolder() {
    }

    /** Lower-case hex of the bytes: {0x0f, 0xa0} gives "0fa0". */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** Base64 without line breaks. */
    public static class Base642 {
        public static String encode(byte[] data) {
            return Base64.encodeToString(data, Base64.NO_WRAP);
        }

        public static String encodeToString(byte[] data) {
            return encode(data);
        }

        public static byte[] decode(String text) {
            return Base64.decode(text, Base64.DEFAULT);
        }
    }

    public static class Base64Encoder {
        public static String encode(byte[] data) {
            return Base642.encode(data);
        }
    }

    /** MD5 digests as 32 lower-case hex digits. */
    public static class FileTextReader {
        public static String digest(String text) {
            return StringUtils.md5(text);
        }

        /** The MD5 of the file's bytes, "" when it can't be read. */
        public static String getFileMd5(File file) {
            InputStream in = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
                return toHexString(md.digest());
            } catch (Exception e) {
                return "";
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                        // closing failed: nothing more to do
                    }
                }
            }
        }
    }
}
