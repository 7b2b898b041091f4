package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 红包领取详情的返回：code 为结果码，msg 为提示，data 为详情。
 */
public class GbGrabDetail implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private GrabDetailData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public GrabDetailData getData() {
        return data;
    }
}
