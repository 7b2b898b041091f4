/*
 * Gson envelope for the web API's JSON replies, carrying a status code, a human-readable message
 * and an arbitrary data payload.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    /**
     * 返回的状态码
     */
    @SerializedName("code")
    public int code;
    /**
     * 返回的消息
     */
    @SerializedName("message")
    public String message;
    /**
     * 返回的内容
     */
    @SerializedName("data")
    public Object data;
}
