package com.elveza.emlive.sdk.im;

public class ChannelManagerEvent {
    private String userId;
    private int status;

    public String getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }
}
