/*
 * Groups a question with a user: a QuestionV2 under the key Question and a UserV2 under User, each
 * null when its key is missing from the JSON.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionUserV2 implements Serializable {

    @SerializedName("User")
    private UserV2 user;
    @SerializedName("Question")
    private QuestionV2 question;

    public UserV2 getUser() {
        return user;
    }

    public void setUser(UserV2 user) {
        this.user = user;
    }

    public QuestionV2 getQuestion() {
        return question;
    }

    public void setQuestion(QuestionV2 question) {
        this.question = question;
    }
}
