package com.elveza.emlive.sdk.user.model;

public class UserResponse {
    private int result;
    private String message;
    private User data;

    /** 1 when the server did what was asked. */
    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public User getData() {
        return data;
    }
}
