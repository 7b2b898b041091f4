package com.elveza.emlive.common.statistics;

import android.os.SystemClock;

import com.elveza.emlive.sdk.statistics.model.SessionDataObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the live module's pages: onPageEnd hands a session (start, seconds stayed, page name) to
 * the EventTracker. An end without a start is ignored.
 */
public final class PageTracker {

    private static final Map<String, Long> START_TIMES = new HashMap<>();
    private static final Map<String, Long> START_ELAPSED = new HashMap<>();

    private PageTracker() {
    }

    public static synchronized void onPageStart(String page) {
        START_TIMES.put(page, System.currentTimeMillis());
        START_ELAPSED.put(page, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(String page) {
        Long startTime = START_TIMES.remove(page);
        Long startElapsed = START_ELAPSED.remove(page);
        if (startTime == null || startElapsed == null) {
            return;
        }
        SessionDataObject session = new SessionDataObject();
        session.setSessionOrder(page);
        session.setSessionSartTime(startTime);
        session.setSessionStayTime(String.valueOf((SystemClock.elapsedRealtime() - startElapsed) / 1000));
        EventTracker.getInstance().trackSession(session);
    }
}
