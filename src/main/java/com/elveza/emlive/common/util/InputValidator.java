package com.elveza.emlive.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * The nickname rule of the live module: 2 to 16 characters of Chinese, letters, digits, "_" or
 * "-", and not the name the user already has.
 */
public class InputValidator {

    private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-]{2,16}$");

    /** @param current the name held now; a new name must differ from it */
    public static boolean isValid(String input, String current) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        String name = input.trim();
        return NICKNAME.matcher(name).matches() && !name.equals(current);
    }

    public static boolean isValidNickName(String input, String current) {
        return isValid(input, current);
    }
}
