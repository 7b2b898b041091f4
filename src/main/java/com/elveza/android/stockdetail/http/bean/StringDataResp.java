/*
 * Gson-mapped reply whose Data is a single string, returned as is; success means Status equals 1.
 */
package com.elveza.android.stockdetail.http.bean;

import com.google.gson.annotations.SerializedName;

public class StringDataResp {
    @SerializedName("Status")
    private int status;
    @SerializedName("Data")
    private String data;

    public boolean isSuccess() {
        return status == 1;
    }

    public String getData() {
        return data;
    }
}
