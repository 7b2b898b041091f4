package com.elveza.emlive.sdk.account.model;

public class UpdateProfileResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
