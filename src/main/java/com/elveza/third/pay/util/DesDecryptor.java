/*
 * Decrypts a Base64 string with DES in CBC mode with PKCS5 padding. It returns the plaintext
 * decoded with the platform default charset, or prints the stack trace and returns null if any
 * step throws.
 */
package com.elveza.third.pay.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesDecryptor {
    public static String decrypt(String sSrc) {
        try {

            String IV = new String("");
            // The same bytes serve as both the DES key material and the IV, so this one string
            // fixes both.
            byte[] rawKey = IV.getBytes("UTF-8");
            // A null sSrc throws here and ends in the null return.
            byte[] encrypted = Base64.decode(sSrc.getBytes(), Base64.DEFAULT);

            // 解密
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            DESKeySpec keySpec = new DESKeySpec(rawKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            IvParameterSpec iv = new IvParameterSpec(rawKey);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] original = cipher.doFinal(encrypted);

            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
