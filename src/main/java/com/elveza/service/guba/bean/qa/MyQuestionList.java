/*
 * Envelope for a user's question list. Gson reads the shared Msg, OSN, Stack and Status fields and
 * puts the Data object into MyQuestionListData, which holds the entries and their Page. Reaching
 * the list goes through getMyQuestionListData(), which returns null when Data is absent or null.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类描述：我的问题列表<br>
 */
public class MyQuestionList implements Serializable {
    @SerializedName("Msg")
    private String Msg;
    @SerializedName("OSN")
    private String OSN;
    @SerializedName("Stack")
    private String Stack;
    /**
     * Status is an int, so a missing key reads as 0; nothing here tells a missing status apart
     * from a sent 0.
     */
    @SerializedName("Status")
    private int Status;
    @SerializedName("Data")
    private MyQuestionListData myQuestionListData;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }

    public String getOSN() {
        return OSN;
    }

    public void setOSN(String oSN) {
        this.OSN = oSN;
    }

    public String getStack() {
        return Stack;
    }

    public void setStack(String stack) {
        this.Stack = stack;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public MyQuestionListData getMyQuestionListData() {
        return myQuestionListData;
    }

    public void setMyQuestionListData(MyQuestionListData myQuestionListData) {
        this.myQuestionListData = myQuestionListData;
    }

}
