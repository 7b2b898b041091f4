package com.elveza.android.logevent;

/**
 * The log tag of the event-logging (打点) code.
 */
public final class LogEventTag {

    public static final String TAG = "LogEvent";

    private LogEventTag() {
    }
}
