package com.elveza.emlive.sdk.directmessage;

public class DirectMessageEvent {

    public int type;

    public Object data;

    public Object value;

    public DirectMessageEvent setType(int type) {
        this.type = type;
        return this;
    }
}
