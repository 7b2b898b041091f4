/*
 * Holds one element of the AnswerList array in NativeDataV2: an AnswerUserV2 under AnswerUser and
 * a QuestionUserV2 under QuestionUser. QuestionListV2 and Invite declare the identical pair of
 * fields.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerListV2 implements Serializable {

    @SerializedName("AnswerUser")
    private AnswerUserV2 answerUser;
    @SerializedName("QuestionUser")
    private QuestionUserV2 questionUser;

    public QuestionUserV2 getQuestionUser() {
        return questionUser;
    }

    public void setQuestionUser(QuestionUserV2 questionUser) {
        this.questionUser = questionUser;
    }

    public AnswerUserV2 getAnswerUser() {
        return answerUser;
    }

    public void setAnswerUser(AnswerUserV2 answerUser) {
        this.answerUser = answerUser;
    }
}
