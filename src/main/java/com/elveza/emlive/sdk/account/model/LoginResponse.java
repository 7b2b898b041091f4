package com.elveza.emlive.sdk.account.model;

public class LoginResponse {
    private int code;
    private Account data;
    private String msg;

    public int getCode() {
        return code;
    }

    public Account getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
