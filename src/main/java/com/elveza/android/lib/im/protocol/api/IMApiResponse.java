/*
 * A generic envelope that Gson fills from the JSON fields message, count, result and data. Success
 * depends only on result.
 */
package com.elveza.android.lib.im.protocol.api;

import com.google.gson.annotations.SerializedName;

/**
 * IM REST API通用响应对象
 */
public class IMApiResponse<T> {

    @SerializedName("message")
    public String message;
    @SerializedName("count")
    public int count;
    @SerializedName("result")
    public int result;
    @SerializedName("data")
    public T data;

    /**
     * This field has no SerializedName, so Gson maps it by its own name, "time".
     */
    public long time;

    public boolean isSuccessful() {
        return result == IMApiConstants.RESULT_CODE_SUCCESS;
    }
}
