package com.elveza.emlive.million.util;

public class AnswerCacheKeys {

    public static Object build(int arg0, String arg1) {
        return null;
    }

    public static String answerKey(int arg0, String arg1) {
        return null;
    }
}
