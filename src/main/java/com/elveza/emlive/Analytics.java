package com.elveza.emlive;

import com.elveza.emlive.common.statistics.EventTracker;

import java.util.Map;

/**
 * The live module's short entry to event tracking: every call hands on to the EventTracker.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void track(String event) {
        EventTracker.getInstance().track(event);
    }

    /**
     * The values go with the event as key=value pairs.
     */
    public static void track(String event, Map<String, String> values) {
        StringBuilder builder = new StringBuilder(event);
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                builder.append('|').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        EventTracker.getInstance().track(builder.toString());
    }

    public static void trackEvent(String event) {
        EventTracker.getInstance().trackEvent(event);
    }

    public static void onEvent(String event) {
        EventTracker.getInstance().onEvent(event);
    }

    public static void logEvent(String event) {
        EventTracker.getInstance().logEvent(event);
    }

    /**
     * Records that the session has reached the given page.
     */
    public static void setSessionOrder(String order) {
        EventTracker.getInstance().track("session_order|" + order);
    }
}
