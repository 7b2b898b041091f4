/*
 * Collects an event's name, view, type and extra values through chained calls. When send or one of
 * its aliases runs, it hands them to Tracking.trackView.
 */
package com.elveza.android.lib.tracking;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class EventBuilder {

    private final String eventName;
    private final View view;
    /**
     * Stays null until the first extra is added, and reaches the tracker as null if none ever is.
     */
    private HashMap<String, Object> extras;
    private String eventType = "click";
    /**
     * No method here changes immediate or debug, so every send passes false for both.
     */
    private boolean immediate = false;
    private boolean debug = false;

    EventBuilder(String eventName, View view) {
        this.eventName = eventName;
        this.view = view;
    }

    public EventBuilder setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public EventBuilder putExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
        return this;
    }

    public EventBuilder eventType(String eventType) {
        return setEventType(eventType);
    }

    public EventBuilder attr(String key, Object value) {
        return putExtra(key, value);
    }

    public EventBuilder addParam(String key, Object value) {
        return putExtra(key, value);
    }

    public EventBuilder put(String key, Object value) {
        return putExtra(key, value);
    }

    public EventBuilder putAllExtras(HashMap<String, Object> extras) {
        if (this.extras == null) {
            // With no extras yet, the caller's map itself is adopted, not copied, so later puts
            // write into that map. Otherwise its entries are copied in and replace values under
            // the same keys.
            this.extras = extras;
        } else {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                this.extras.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public void send() {
        // Each call reports again with the current extras, so calling send twice sends two events.
        Tracking.trackView(view, eventName, extras, eventType, debug, immediate);
    }

    public void commit() {
        send();
    }

    public void track() {
        send();
    }

    public void report() {
        send();
    }

    public EventBuilder param(String key, Object value) {
        return putExtra(key, value);
    }

    public EventBuilder putParam(String key, Object value) {
        return putExtra(key, value);
    }

}
