package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

/**
 * An answer and its author, read from the Answer and User keys.
 */
public class AnswerUser {

    @SerializedName("User")
    private UserX user;
    @SerializedName("Answer")
    private Answer answer;

    public UserX getUser() {
        return user;
    }

    public Answer getAnswer() {
        return answer;
    }
}
