/*
 * Outer envelope of the home dynamic reply, holding the result code, message, request id, timing
 * and the HomeDynamicData payload, all filled by Gson through public fields.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.google.gson.annotations.SerializedName;

public class HomeDynamicResp {
    @SerializedName("code")
    public int code;
    @SerializedName("reserve")
    public String reserve;
    @SerializedName("data")
    public HomeDynamicData data;
    @SerializedName("costTime")
    public int costTime;
    @SerializedName("message")
    public String message;
    @SerializedName("requestId")
    public String requestId;
}
