package com.elveza.emlive.sdk.user.model;

public class UserResponse {
    private Object result;
    private String message;
    private User data;

    public Object getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public User getData() {
        return data;
    }
}
