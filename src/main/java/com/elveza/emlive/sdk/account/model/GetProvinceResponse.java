package com.elveza.emlive.sdk.account.model;

public class GetProvinceResponse {
    private String code;
    private Object data;
    private String msg;

    public static class Data {
    }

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
