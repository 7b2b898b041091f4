/*
 * Envelope for the hot question-and-answer data. Gson reads the shared Msg, OSN, Stack and Status
 * fields and puts the Data object into QAHotData.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类描述：热门问答数据<br>
 */
public class QAHotList implements Serializable {
    @SerializedName("Msg")
    private String Msg;
    @SerializedName("OSN")
    private String OSN;
    /**
     * Stack is a String here, so a JSON string, number or boolean is taken as text, but an object
     * or array under Stack stops parsing.
     */
    @SerializedName("Stack")
    private String Stack;
    @SerializedName("Status")
    private int Status;
    @SerializedName("Data")
    private QAHotData qaHotData;

    public String getOSN() {
        return OSN;
    }

    public void setOSN(String oSN) {
        this.OSN = oSN;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public QAHotData getQaHotData() {
        return qaHotData;
    }

    public void setQaHotData(QAHotData qaHotData) {
        this.qaHotData = qaHotData;
    }

    public String getStack() {
        return Stack;
    }

    public void setStack(String stack) {
        this.Stack = stack;
    }
}
