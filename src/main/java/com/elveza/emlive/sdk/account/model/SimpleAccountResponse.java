package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * The account server's answer head: code 0 on success, else msg tells why. The account server
 * writes the keys capitalised ("Code", "Msg"), as it does "Data".
 */
public abstract class SimpleAccountResponse {
    @SerializedName(value = "code", alternate = {"Code"})
    private int code;
    @SerializedName(value = "msg", alternate = {"Msg"})
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
