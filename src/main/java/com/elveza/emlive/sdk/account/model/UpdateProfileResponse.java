package com.elveza.emlive.sdk.account.model;

public class UpdateProfileResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
