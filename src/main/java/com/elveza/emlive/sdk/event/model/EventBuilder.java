package com.elveza.emlive.sdk.event.model;

public class EventBuilder {
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public Object withType(int arg0) {
        return null;
    }
}
