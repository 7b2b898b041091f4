package com.elveza.emlive.million.util;

import com.elveza.android.util.PrefUtil;

/**
 * Keeps whether the player answered each question of the quiz right, by the question's id, and
 * whether a revive card was spent in a show (at most one a show), by the show's place id.
 */
public final class PuzzleAnswerRecorder {

    private PuzzleAnswerRecorder() {
    }

    private static String key(int questionId) {
        return "million_puzzle_result_" + questionId;
    }

    public static void saveResult(int questionId, boolean correct) {
        PrefUtil.putBoolean(key(questionId), correct);
    }

    private static String reviveKey(int placeId) {
        return "million_revive_used_" + placeId;
    }

    public static boolean hasUsedRevive(int placeId) {
        return PrefUtil.getBoolean(reviveKey(placeId), false);
    }

    public static void markReviveUsed(int placeId) {
        PrefUtil.putBoolean(reviveKey(placeId), true);
    }
}
