package com.elveza.android.logevent;

import com.elveza.android.logevent.bean.AppLogEventInfo;

/**
 * 资讯卡片打点: an event on a page (page, event name and the details: position, card, code...).
 * The first text after the page is the event name; the other details go, joined by ",", into
 * the event content.
 */
public class AnalyticsLogger {

    private AnalyticsLogger() {
    }

    public static void log(String page, Object... details) {
        String event = null;
        StringBuilder content = new StringBuilder();
        for (Object d : flatten(details)) {
            if (event == null && d instanceof String) {
                event = (String) d;
            } else {
                if (content.length() > 0) {
                    content.append(',');
                }
                content.append(d);
            }
        }
        AppLogEventInfo info = new AppLogEventInfo(page, event == null ? page : event);
        if (content.length() > 0) {
            info.setEventContent(content.toString());
        }
        LogEventTracker.trackEvent(info, null);
    }

    public static void logEvent(String page, Object... details) {
        log(page, details);
    }

    private static java.util.List<Object> flatten(Object[] details) {
        java.util.List<Object> out = new java.util.ArrayList<>();
        if (details != null) {
            for (Object d : details) {
                if (d instanceof Object[]) {
                    out.addAll(flatten((Object[]) d));
                } else {
                    out.add(d);
                }
            }
        }
        return out;
    }
}
