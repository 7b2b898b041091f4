package com.elveza.emlive.sdk;

public class Response {
    private int result;
    private String message;

    public void setResult(int result) {
        this.result = result;
    }

    /** 1 when the server did what was asked. */
    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
