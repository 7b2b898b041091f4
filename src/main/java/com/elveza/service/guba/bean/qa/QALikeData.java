/*
 * Envelope for the result of a like action. Gson reads the shared Msg, OSN, Stack and Status
 * fields and places Data in QALike.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类描述：点赞返回<br>
 */
public class QALikeData implements Serializable {
    @SerializedName("Msg")
    private String Msg;
    @SerializedName("OSN")
    private String OSN;
    @SerializedName("Stack")
    private String Stack;
    /**
     * Status and the Data payload are read independently. Nothing here ties a Status value to
     * whether qaLike is set, so callers must check both.
     */
    @SerializedName("Status")
    private int Status;
    @SerializedName("Data")
    private QALike qaLike;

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

    public String getStack() {
        return Stack;
    }

    public void setStack(String stack) {
        this.Stack = stack;
    }

    public QALike getQaLike() {
        return qaLike;
    }

    public void setQaLike(QALike qaLike) {
        this.qaLike = qaLike;
    }
}
