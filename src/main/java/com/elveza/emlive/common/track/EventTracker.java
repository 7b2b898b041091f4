package com.elveza.emlive.common.track;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public Object flush() {
        return null;
    }
}
