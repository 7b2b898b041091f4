/*
 * Supplies hex conversion, AES-CBC encryption keyed by a digest of a password, and a lower-case
 * hex digest of a string. AesUtils turns the password into key bytes with deriveKey, uses leading
 * bytes of those same bytes as both key and IV, and moves text in and out through toHex and
 * fromHex. DigestUtils returns an empty string when the digest algorithm is unavailable.
 */
package com.elveza.android.device;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CodecUtils {

    /**
     * Each byte is masked to 0-255 and written as two upper-case hex digits, zero-padded; for
     * example byte -1 becomes FF and 10 becomes 0A.
     */
    public static String toHex(byte[] buff) {
        StringBuffer retBuf = new StringBuffer(buff.length);
        for (int i = 0; i < buff.length; ++i) {
            String hex = Integer.toHexString(buff[i] & 0xFF);
            if (hex.length() < 2) retBuf.append(0);
            retBuf.append(hex.toUpperCase());
        }
        return retBuf.toString();
    }

    /**
     * Reads characters in pairs as high and low nibble; an odd-length string drops its last
     * character. Only upper-case digits map correctly, matching toHex output; any other character
     * yields -1 from hexCharToNibble and corrupts the byte.
     */
    public static byte[] fromHex(String hexString) {
        byte[] result = new byte[hexString.length() / 2];
        char[] hexChars = hexString.toCharArray();
        for (int i = 0; i < result.length; i++) {
            int b = hexCharToNibble(hexChars[i * 2]) << 4;
            b |= hexCharToNibble(hexChars[i * 2 + 1]);
            result[i] = (byte) b;
        }
        return result;
    }

    private static byte hexCharToNibble(char hexChar) {
        return (byte) "0123456789ABCDEF".indexOf(hexChar);
    }

    public static class AesUtils {

        public static String encrypt(String password, String text) throws Exception {
            return toHex(encryptBytes(deriveKey(password), text.getBytes("UTF-8")));
        }

        public static byte[] encryptBytes(byte[] rawKey, byte[] data) throws Exception {

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key length is the raw key length capped by the largest AES key size the runtime
            // permits, converted from bits to bytes; the IV is the first block-size (16) bytes of
            // the same raw key.
            Key key = new SecretKeySpec(rawKey, 0, Math.min(rawKey.length, Cipher.getMaxAllowedKeyLength("AES") / 8), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(rawKey, 0, cipher.getBlockSize());
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            return cipher.doFinal(data);
        }

        /**
         * 解密方法
         */
        public static String decrypt(String password, String hex) throws Exception {
            // Inverse of encrypt: the hex text must be upper-case as encrypt writes it, since
            // fromHex reads only that case.
            byte[] bytes = decryptBytes(deriveKey(password), fromHex(hex));
            return new String(bytes, "UTF-8");
        }

        public static byte[] decryptBytes(byte[] rawKey, byte[] data) throws Exception {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            Key key = new SecretKeySpec(rawKey, 0, Math.min(rawKey.length, Cipher.getMaxAllowedKeyLength("AES") / 8), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(rawKey, 0, cipher.getBlockSize());
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            return cipher.doFinal(data);
        }

        private static byte[] deriveKey(String password) throws Exception {
            MessageDigest digest = MessageDigest.getInstance("");
            return digest.digest(password.getBytes("UTF-8"));
        }
    }

    public static class DigestUtils {

        public static String digestHex(String s) {
            String result = "";
            try {
                java.security.MessageDigest digest = java.security.MessageDigest.getInstance("");
                digest.update(s.getBytes());
                byte[] bigBytes = digest.digest();
                StringBuffer sb = new StringBuffer("");
                for (int i = 0; i < bigBytes.length; i++) {
                    // Signed bytes are shifted to 0-255 and values under 16 get a leading zero, so
                    // each byte yields exactly two hex digits.
                    int b = bigBytes[i];
                    if (b < 0) b += 256;
                    if (b < 16) sb.append("0");
                    sb.append(Integer.toHexString(b));
                }
                result = sb.toString().toLowerCase();
            } catch (NoSuchAlgorithmException ignored) {
            }
            // Callers get an empty string when the digest algorithm is unavailable; other
            // exceptions, such as a null input, propagate.
            return result;
        }
    }
}
