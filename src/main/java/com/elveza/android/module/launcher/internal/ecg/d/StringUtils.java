/*
 * Null-tolerant string helpers built on TextUtils: equality, emptiness, and linear search of a
 * String array that may hold nulls. checkNotNull throws IllegalArgumentException naming the
 * argument.
 */
package com.elveza.android.module.launcher.internal.ecg.d;

import android.text.TextUtils;

/**
 * 功能：字符串工具类<br></br>
 */
public final class StringUtils {

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(String.format("[%s] should not be null!", name));
        }
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }


    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal; a null against a non-null is not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * A null array throws NullPointerException.
     */
    public static int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (TextUtils.equals(array[i], value)) {
                return i;
            }
        }
        // -1 means not found; when values repeat, the first matching index is returned.
        return -1;
    }

    public static boolean contains(String[] array, String value) {
        for (String v : array) {
            if (TextUtils.equals(v, value)) {
                return true;
            }
        }
        return false;
    }
}
