/*
 * Pairs one question with one answer as a single list entry that Gson fills from the QuestionUser
 * and AnswerUser keys. Either side stays null when its key is absent or null in the JSON.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

/**
 * 类描述：回答列表<br>
 */
public class AnswerList {
    @SerializedName("QuestionUser")
    private QuestionUser questionUser; // QuestionUser 问题
    @SerializedName("AnswerUser")
    private AnswerUser answerUser; // AnswerUser 回答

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
