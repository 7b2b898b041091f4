package com.elveza.emlive.sdk.im;

import android.os.Message;

public class ImLogoutEvent {
    private String code;
    private int channelId;
    private Message message;

    public String getCode() {
        return code;
    }

    public int getChannelId() {
        return channelId;
    }

    public Message getMessage() {
        return message;
    }
}
