/*
 * Wraps Android Base64: encoding emits one unwrapped line, and decoding uses default flags, which
 * also accept line-broken input.
 */
package com.elveza.android.kaihu.data;

import android.util.Base64;

/**
 * Base64 编解码工具类
 */
public class Base64Utils {

    public static class Base64Codec {

        public static String encode(byte[] data) {
            return Base64.encodeToString(data, Base64.NO_WRAP);
        }

        public static byte[] decode(String data) {
            return Base64.decode(data, Base64.DEFAULT);
        }
    }
}
