package com.elveza.emlive.sdk.event.model;

public class SdkEvent {

    public void setType(int type) {
        this.type = type;
    }

    public int type;

}
