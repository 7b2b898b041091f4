package com.elveza.emlive.million.util;

/**
 * The key under which the user's pick for one question of one show is kept, so the result sheet
 * can show it next to the correct answer.
 */
public final class AnswerCacheKeys {

    private AnswerCacheKeys() {
    }

    public static String build(int placeId, String questionId) {
        return "million_answer_" + placeId + "_" + questionId;
    }

    public static String answerKey(int placeId, String questionId) {
        return build(placeId, questionId);
    }
}
