/*
 * Wraps a response envelope: status fields (Code, Status, Msg, OSN, Stack) alongside a Data array
 * that Gson turns into a list of QuestionHint. Java serialization of the whole object relies on
 * the List Gson creates, an ArrayList by default.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestionHintList implements Serializable {

    @SerializedName("Code")
    private int code;

    @SerializedName("OSN")
    private String OSN;

    @SerializedName("Msg")
    private String Msg;

    @SerializedName("Status")
    private int Status;

    @SerializedName("Stack")
    private String Stack;

    /**
     * The Java name differs from the JSON key Data. If Data is absent, the getter returns null
     * rather than an empty list, so callers must check before iterating.
     */
    @SerializedName("Data")
    private List<QuestionHint> questionHintList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getOSN() {
        return OSN;
    }

    public void setOSN(String OSN) {
        this.OSN = OSN;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getStack() {
        return Stack;
    }

    public void setStack(String Stack) {
        this.Stack = Stack;
    }

    public List<QuestionHint> getQuestionHintList() {
        return questionHintList;
    }

    public void setQuestionHintList(List<QuestionHint> questionHintList) {
        this.questionHintList = questionHintList;
    }

}
