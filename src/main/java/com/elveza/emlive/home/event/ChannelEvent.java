package com.elveza.emlive.home.event;

public class ChannelEvent {
    private int type;
    private String topicKey;
    private String value;

    public ChannelEvent(int arg0, String arg1) {
    }

    public int getType() {
        return type;
    }

    public String getTopicKey() {
        return topicKey;
    }

    public String getValue() {
        return value;
    }
}
