/*
 * Gson-mapped reply with the capitalized JSON keys Status, Data and Message, read through getRc,
 * getData and getMe, and it has no setters.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

public class StockItemAskDMResp {
    @SerializedName("Status")
    int status;
    @SerializedName("Data")
    int data;
    @SerializedName("Message")
    String message;

    public int getRc() {
        return status;
    }

    public int getData() {
        return data;
    }

    public String getMe() {
        return message;
    }
}
