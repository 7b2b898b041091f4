package com.elveza.emlive.million.util;

public class PuzzleAnswerRecorder {

    public static boolean hasUsedRevive(int arg0) {
        return false;
    }

    public static void markReviveUsed(int arg0) {
    }

    public static void saveResult(int arg0, boolean arg1) {
    }
}
