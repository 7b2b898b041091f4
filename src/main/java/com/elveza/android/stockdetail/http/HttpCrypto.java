/*
 * Two-way string codec: encrypt turns text into UTF-8 bytes, ciphers them with AdCipher under a
 * fixed key and Base64-encodes the result, and decrypt reverses those steps. Both return an empty
 * string for empty input, and also when the cipher step fails.
 */
package com.elveza.android.stockdetail.http;

import android.text.TextUtils;

import com.elveza.android.ad.AdCipher;
import com.elveza.android.util.CodecHolder;

public class HttpCrypto {
    public static String encrypt(String source) {
        String result = "";
        if (!TextUtils.isEmpty(source)) {
            try {
                byte[] key = "YOUR_KEY".getBytes("utf-8");
                byte[] input = source.getBytes("utf-8");
                byte[] encrypt = AdCipher.encrypt(input, key);
                result = CodecHolder.Base642.encode(encrypt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result.trim();
    }

    public static String decrypt(String source) {
        byte[] decrypt = null;
        if (!TextUtils.isEmpty(source)) {
            // Only the cipher step below sits inside the try block, so anything the Base64 decode
            // throws reaches the caller.
            byte[] bytes = CodecHolder.Base642.decode(source);
            try {
                byte[] key = "YOUR_KEY".getBytes("utf-8");
                decrypt = AdCipher.decrypt(bytes, key);
            } catch (Exception e) {
                e.printStackTrace();
                decrypt = null;
            }
        }
        return decrypt == null ? "" : new String(decrypt);
    }
}
