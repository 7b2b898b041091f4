package com.elveza.emlive.sdk.event.model;

/**
 * A live SDK event on the event bus; the type says what happened (6: the app came back to the
 * foreground).
 */
public class SdkEvent {

    public SdkEvent setType(int type) {
        this.type = type;
        return this;
    }

    public int type;

}
