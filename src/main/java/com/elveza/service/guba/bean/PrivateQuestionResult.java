/*
 * Gson-mapped answer to a private question. It holds a QId, a numeric Code, an AnswererID and an
 * integer Money amount, with plain accessors.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrivateQuestionResult implements Serializable{

    @SerializedName("QId")
    private String qId;
    @SerializedName("Code")
    private int code;
    @SerializedName("AnswererID")
    private String answererId;

    /**
     * The accessor names getqId and setqId keep the field's lower-case q.
     */
    public String getqId() {
        return qId;
    }

    public void setqId(String qId) {
        this.qId = qId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAnswererId() {
        return answererId;
    }

    public void setAnswererId(String answererId) {
        this.answererId = answererId;
    }

    /**
     * Declared after the accessors. Gson maps it by its annotation, not by its position in the
     * class.
     */
    @SerializedName("Money")
    private int money;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
