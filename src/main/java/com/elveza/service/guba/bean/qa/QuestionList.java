/*
 * Pairs an AnswerUser with a QuestionUser read from one JSON object under those same keys; either
 * stays null when its key is missing.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

public class QuestionList {

    @SerializedName("AnswerUser")
    private AnswerUser answerUser;
    @SerializedName("QuestionUser")
    private QuestionUser questionUser;

    public QuestionUser getQuestionUser() {
        return questionUser;
    }

    public void setQuestionUser(QuestionUser questionUser) {
        this.questionUser = questionUser;
    }

    public AnswerUser getAnswerUser() {
        return answerUser;
    }

    public void setAnswerUser(AnswerUser answerUser) {
        this.answerUser = answerUser;
    }
}
