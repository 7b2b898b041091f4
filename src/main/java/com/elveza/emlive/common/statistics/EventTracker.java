package com.elveza.emlive.common.statistics;

import android.util.Log;

import com.elveza.emlive.sdk.statistics.model.SessionDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the live module's click events and page sessions; {@link #flush()} hands the batch on to the log.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    private final List<String> events = new ArrayList<>();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(String event) {
        if (event == null || event.length() == 0) {
            return;
        }
        events.add(System.currentTimeMillis() + "|" + event);
    }

    public void trackEvent(String event) {
        track(event);
    }

    /**
     * A numbered app event (for example 2, the user logged out).
     */
    public void trackEvent(int eventId) {
        track("event|" + eventId);
    }

    public void onEvent(String event) {
        track(event);
    }

    public void logEvent(String event) {
        track(event);
    }

    public void report(String event) {
        track(event);
    }

    public void trackSession(SessionDataObject session) {
        if (session == null) {
            return;
        }
        track("session|" + session.getSessionOrder() + "|" + session.getSessionSartTime() + "|" + session.getSessionStayTime());
    }

    public synchronized List<String> getPendingEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void flush() {
        for (String event : events) {
            Log.d(TAG, event);
        }
        events.clear();
    }
}
