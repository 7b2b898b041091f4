package com.elveza.emlive.sdk;

public class Response {
    private int result;

    public void setResult(int result) {
        this.result = result;
    }
}
