/*
 * Pairs a question with an answer for a hot-list entry, reading the same QuestionUser and
 * AnswerUser keys as AnswerList but into QuestionUserV2 and AnswerUserV2. Java serialization of an
 * instance also requires those two types to be serializable.
 */
package com.elveza.service.guba.bean.qa;

import com.elveza.service.guba.bean.qa.V2.AnswerUserV2;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类描述：热门问答列表<br>
 */
public class HotList implements Serializable {
    @SerializedName("QuestionUser")
    private QuestionUserV2 questionUser; // QuestionUser 问题
    @SerializedName("AnswerUser")
    private AnswerUserV2 answerUser; // AnswerUser 回答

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
