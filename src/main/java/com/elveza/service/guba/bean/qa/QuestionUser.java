package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

/**
 * A question and its asker, read from the Question and User keys.
 */
public class QuestionUser {

    @SerializedName("User")
    private UserX user;
    @SerializedName("Question")
    private Question question;

    public UserX getUser() {
        return user;
    }

    public Question getQuestion() {
        return question;
    }
}
