package com.elveza.emlive.sdk.directmessage;

public class DirectMessageEvent {

    public int type;

    public Object data;

    public Object value;

    public void setType(int type) {
        this.type = type;
    }
}
