package com.elveza.emlive.sdk.im.model;

public class GagChannel {
    private Object channelID;

    public Object getChannelID() {
        return channelID;
    }
}
