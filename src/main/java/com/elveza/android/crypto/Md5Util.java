package com.elveza.android.crypto;

import com.elveza.android.util.StringUtils;

/**
 * MD5 as 32 lower-case hex digits, by {@link StringUtils#md5(String)}.
 */
public class Md5Util {

    public static String md5(String s) {
        return StringUtils.md5(s);
    }
}
