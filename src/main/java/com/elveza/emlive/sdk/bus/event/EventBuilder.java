package com.elveza.emlive.sdk.bus.event;

public class EventBuilder {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
