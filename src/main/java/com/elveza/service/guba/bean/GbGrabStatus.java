package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 查询红包能否抢的返回：code 为结果码，msg 为提示，data 为红包的状态。
 */
public class GbGrabStatus implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private GrabStatus grabStatus;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public GrabStatus getGrabStatus() {
        return grabStatus;
    }
}
