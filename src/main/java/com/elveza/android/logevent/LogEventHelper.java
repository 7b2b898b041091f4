package com.elveza.android.logevent;

/**
 * PageEventTracker for a screen that forwards its own lifecycle: resume reports the page shown,
 * pause reports it hidden (as LogEventBaseFragment does).
 */
public class LogEventHelper extends PageEventTracker {

    public LogEventHelper(Object target, Callback2 callback) {
        super(target, callback);
    }

    public void onResume() {
        reportPageShow();
    }

    public void onPause() {
        reportPageHide();
    }
}
