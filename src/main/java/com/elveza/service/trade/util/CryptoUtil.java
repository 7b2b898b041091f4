/*
 * Small encoding helpers: hex conversion in both directions, a Base64 wrapper over the Android
 * codec, and AES string encryption. AesCipher hashes a passphrase with MD5 to get the key and
 * returns hex text. decrypt reverses the same steps, so both sides need identical passphrase text.
 */
package com.elveza.service.trade.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * Emits two uppercase digits per byte. Masking with 0xFF removes sign extension, so byte -1
     * becomes FF, and 10 becomes 0A after zero padding.
     */
    public static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer(buf.length);
        for (int i = 0; i < buf.length; i++) {
            String strTemp = Integer.toHexString(buf[i] & 0xFF);
            if (strTemp.length() < 2) {
                result.append(0);
            }
            result.append(strTemp.toUpperCase());
        }
        return result.toString();
    }

    /**
     * Reads character pairs, and an odd trailing character is dropped. Only digits and uppercase
     * A-F are recognised, as toHex emits them. Any other character maps to -1 and gives a wrong
     * byte.
     */
    public static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        char[] hexChars = hex.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] =
                    (byte) ((hexValue(hexChars[i * 2]) << 4) | (hexValue(hexChars[i * 2 + 1])));
        }
        return bytes;
    }

    private static byte hexValue(char hex) {
        return (byte) "0123456789ABCDEF".indexOf(hex);
    }


    public static class Base64Util {

        public static String encode(byte[] buf) {
            // NO_WRAP keeps the output on one line without a trailing newline.
            return Base64.encodeToString(buf, Base64.NO_WRAP);
        }

        public static byte[] decode(String encodel) {
            return Base64.decode(encodel, Base64.DEFAULT);
        }
    }

    public static class AesCipher {
        public static String encrypt(String key, String data) throws Exception {
            // Plaintext is encoded as UTF-8, and the ciphertext comes back as uppercase hex.
            return toHex(encrypt(md5(key), data.getBytes("UTF-8")));
        }

        /**
         * The key is cut to the policy limit in bytes. An MD5 key is 16 bytes and the limit is at
         * least that, so this is AES-128. The IV is the first block, 16 bytes, of the same key
         * array.
         */
        public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
            SecretKeySpec secretKey = new SecretKeySpec(key, 0,
                    Math.min(key.length, Cipher.getMaxAllowedKeyLength("AES") / 8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey,
                    new IvParameterSpec(key, 0, cipher.getBlockSize()));
            return cipher.doFinal(data);
        }

        public static String decrypt(String key, String encrypted) throws Exception {
            byte[] ret = decrypt(md5(key), fromHex(encrypted));
            return new String(ret, "UTF-8");
        }

        /**
         * Must mirror encrypt, with the same key cut and the same key-derived IV, or doFinal fails
         * or returns wrong bytes.
         */
        public static byte[] decrypt(byte[] key, byte[] encrypted) throws Exception {
            SecretKeySpec secretKey = new SecretKeySpec(key, 0,
                    Math.min(key.length, Cipher.getMaxAllowedKeyLength("AES") / 8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey,
                    new IvParameterSpec(key, 0, cipher.getBlockSize()));
            return cipher.doFinal(encrypted);
        }

        private static byte[] md5(String key) throws Exception {
            return MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        }
    }
}
