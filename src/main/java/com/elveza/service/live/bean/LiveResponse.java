package com.elveza.service.live.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 直播接口返回的公共部分：result 为 1 表示成功，message 为提示。
 */
public class LiveResponse {
    @SerializedName("result")
    private int responseCode;
    @SerializedName("message")
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
