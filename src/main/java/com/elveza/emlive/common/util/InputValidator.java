package com.elveza.emlive.common.util;

public class InputValidator {

    public static boolean isValid(String arg0, String arg1) {
        return false;
    }

    public static boolean isValidNickName(String arg0, String arg1) {
        return false;
    }
}
