/*
 * Null-tolerant checks for empty and whitespace-only strings, plus a URL prefix test and a
 * mobile-number test.
 */
package com.elveza.android.util;

/**
 *
 * 字符串工具类，用来字符串的简单判断处理
 *
 */
public class StringUtil {

    /**
     * 判断字符串是空白字符串
     */
    public static boolean isBlank(String str) {
        if (str != null) {
            // trim removes leading and trailing chars up to U+0020, so "   " and "\t" both count
            // as blank.
            str = str.trim();

        }
        return isEmpty(str);
    }

    /**
     * 判断字符串是空字符串或null字符串
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * 判断字符串不是空字符串也不是null
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 判断字符串是不是空白字符串
     */
    public static boolean isNotBlank(String string) {
        return !isBlank(string);
    }

    /**
     * 是不是http协议的
     */
    public static boolean isHttpUrl(String url) {
        // Testing for "http" alone already admits "https" prefixes.
        if (url.startsWith("http") || url.startsWith("https")) {
            return true;
        }
        return false;
    }

    /**
     * 是不是手机号码: 11位数字, 以1开头
     */
    public static boolean isMobileNumber(String number) {
        // matches() must cover the whole string: "13800000000" passes, while a 12-digit string or
        // one starting with 2 fails.
        return number != null && number.matches("1\\d{10}");
    }

}
