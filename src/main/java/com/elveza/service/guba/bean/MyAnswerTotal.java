package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 问答: 某用户的回答总数(GetMyAnswerTotal 的返回)
 */
public class MyAnswerTotal implements Serializable {

    @SerializedName("Msg")
    private String msg;
    @SerializedName("Status")
    private int status;
    @SerializedName("Data")
    private int total;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }
}
