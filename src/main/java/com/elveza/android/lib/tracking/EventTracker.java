package com.elveza.android.lib.tracking;

import android.view.View;

/**
 * 事件埋点的入口, 同{@link Tracking#newEvent(String, View)}
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static EventBuilder create(String eventName, View view) {
        return Tracking.newEvent(eventName, view);
    }

    public static EventBuilder newEvent(String eventName, View view) {
        return Tracking.newEvent(eventName, view);
    }

    public static EventBuilder event(String eventName, View view) {
        return Tracking.newEvent(eventName, view);
    }
}
