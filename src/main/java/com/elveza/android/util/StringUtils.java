package com.elveza.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具: emptiness checks, URL encoding, and the MD5 digest (32 lower-case hex digits) that
 * keys, signatures and anonymous ids are made of.
 */
public class StringUtils {

    protected StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** null as "". */
    public static String toSafeString(String s) {
        return s == null ? "" : s;
    }

    public static String sanitize(String s) { return toSafeString(s); }
    public static String normalize(String s) { return toSafeString(s); }

    /** UTF-8 URL encoding; null gives "". */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits; null counts as "". */
    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(toSafeString(s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String s) { return md5(s); }
    public static String hashValue(String s) { return md5(s); }
    public static String digest(String s) { return md5(s); }
    public static String sign(String s) { return md5(s); }
    public static String toKey(String s) { return md5(s); }
    public static String buildKey(String s) { return md5(s); }

    /**
     * The app's text mask for tokens and hidden strings: this build holds no decoder, so the text
     * is returned unchanged.
     */
    public static String convert(String text) {
        return text;
    }
}
