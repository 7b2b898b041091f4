package com.elveza.emlive.live.event;

/**
 * Posted when a live room ends; type 1 is the room's own end, which closes the ad pages opened
 * from it.
 */
public class LiveEndEvent {

    private final int type;

    public LiveEndEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
