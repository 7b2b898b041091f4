/*
 * Encrypts and decrypts byte arrays with DES in CBC mode and PKCS7 padding, turning any failure
 * into a printed stack trace and a null result. Both directions build key and IV from one key
 * array, so decrypting needs the same bytes, such as those from getKeyBytes.
 */
package com.elveza.android.kaihu.data;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加密辅助类
 */
public class DesCipher {

    private final static String EMPTY = "";

    public static byte[] encrypt(byte[] message, byte[] keyByte) {
        try {
            // The key bytes also serve as the IV, so a key longer than eight bytes gives an IV
            // length that DES CBC rejects, and the method returns null.
            IvParameterSpec zeroIv = new IvParameterSpec(keyByte);
            DESKeySpec keySpec = new DESKeySpec(keyByte);
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            return cipher.doFinal(message);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decrypt(byte[] message, byte[] keyByte) {
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(keyByte);
            DESKeySpec keySpec = new DESKeySpec(keyByte);
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            return cipher.doFinal(message);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 密钥，长度必须为8
     *
     * @return 密钥
     */
    public static final byte[] getKeyBytes() {
        String newKey = "changeme";
        byte[] keyBytes = EMPTY.getBytes();
        try {
            // If UTF-8 is unsupported, the earlier default value is returned instead.
            keyBytes = newKey.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return keyBytes;
    }
}
