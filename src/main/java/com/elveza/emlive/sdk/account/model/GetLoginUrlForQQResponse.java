package com.elveza.emlive.sdk.account.model;

public class GetLoginUrlForQQResponse {
    private String code;
    private Object data;
    private String msg;

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
