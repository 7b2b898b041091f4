/*
 * Groups a user with an answer: a UserV2 under the key User and an AnswerV2 under Answer, each
 * left null if its key is absent from the JSON.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerUserV2 implements Serializable {

    @SerializedName("User")
    private UserV2 user;
    @SerializedName("Answer")
    private AnswerV2 answer;

    public UserV2 getUser() {
        return user;
    }

    public void setUser(UserV2 user) {
        this.user = user;
    }

    public AnswerV2 getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerV2 answer) {
        this.answer = answer;
    }
}
