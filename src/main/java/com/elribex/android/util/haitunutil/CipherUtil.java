package com.elribex.android.util.haitunutil;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * 加密地址、题目文字的编解码入口. This build holds no decoder: both methods return their input
 * unchanged, whatever the key.
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    public static String encrypt(String text, String key) throws UnsupportedEncodingException, GeneralSecurityException {
        return text;
    }

    public static String decrypt(String text, String key) throws UnsupportedEncodingException, GeneralSecurityException {
        return text;
    }
}
