package com.elveza.emlive.sdk.channel.model;

public class RecordResponse {
    private Object result;
    private String message;

    public Object getResult() {
        return result;
    }

    public void getData() {
    }

    public String getMessage() {
        return message;
    }
}
