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

    public static final Codec codec = new Codec();

    public static final Codec encoder = codec;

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

        public static String encode(byte[] data, int flags) {
            return Base64.encodeToString(data, flags);
        }

        public static String encodeToString(byte[] data) {
            return encode(data);
        }

        public static byte[] decode(String text) {
            return Base64.decode(text, Base64.DEFAULT);
        }
    }

    /**
     * This build holds no decoder: the app's hidden keys and strings, and its uid/field ciphers
     * with built-in keys, are not decoded or encoded here. Every member returns its input
     * unchanged.
     */
    public static class Codec {
        /** The client id made from a user id with a built-in key: this build returns the user id. */
        public String generateCid(String userId) {
            return userId;
        }

        public static String decode(String text) {
            return text;
        }

        public static String encode(String text) {
            return text;
        }

        public static String encode(String key, String text) {
            return text;
        }

        public static String encrypt(String text) {
            return text;
        }

        public static String decrypt(String key, String text) {
            return text;
        }

        public String encryptToBase64(String text, String key) {
            return text;
        }
    }

    /**
     * This build holds no cipher for the secrets keyed by a hidden resource string: both members
     * return the text unchanged.
     */
    public static class Crypto {
        public static String encrypt(String key, String text) {
            return text;
        }

        public static String decrypt(String key, String text) {
            return text;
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
