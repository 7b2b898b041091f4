/*
 * Gson-mapped response envelope holding a status code, message, cost time, reserve text and
 * request id around a nested data object whose one field carries a method string.
 */
package com.elveza.sdk.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AbTestItem implements Serializable {

    @SerializedName("data")
    public AbTestData data;
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("costTime")
    public long costTime;
    @SerializedName("reserve")
    public String reserve;
    @SerializedName("requestId")
    public String requestId;

    public static class AbTestData {
        @SerializedName("method")
        public String method;

    }
}
