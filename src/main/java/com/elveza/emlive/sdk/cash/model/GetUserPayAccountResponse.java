package com.elveza.emlive.sdk.cash.model;

public class GetUserPayAccountResponse {
    private Object data;

    public Object getData() {
        return data;
    }
}
