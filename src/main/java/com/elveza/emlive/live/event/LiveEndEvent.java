package com.elveza.emlive.live.event;

public class LiveEndEvent {
    private int type;

    public int getType() {
        return type;
    }

    public LiveEndEvent(int arg0) {
    }
}
