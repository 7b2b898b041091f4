package com.elveza.android.logevent;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.logevent.bean.AppLogEventInfo;
import com.elveza.android.logevent.bean.EmAppLoginEventInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 打点入口: click and page events go to LogEventTracker; an action's steps are timed here and
 * each ended step or completed action is sent as a success event with its duration.
 */
public class EventLogger {

    public static final int MODE_DEFAULT = 0;
    public static final int CLICK = 1;

    private static final Map<String, Long> START_TIMES = new HashMap<>();

    private EventLogger() {
    }

    /**
     * target is the view clicked, the screen (Context or Fragment) or a page name.
     */
    public static void onEvent(Object target, String eventName) {
        if (target instanceof View) {
            LogEventTracker.trackViewEvent((View) target, eventName);
        } else if (target instanceof Context) {
            LogEventTracker.trackEventByName(target.getClass().getSimpleName(), eventName);
        } else if (target instanceof Fragment) {
            Fragment f = (Fragment) target;
            LogEventTracker.trackEventByName(f.getActivity() != null ? f.getActivity().getClass().getSimpleName()
                    : f.getClass().getSimpleName(), eventName);
        } else {
            LogEventTracker.trackEventByName(target != null ? String.valueOf(target) : "", eventName);
        }
    }

    public static void logEvent(Object target, String eventName) { onEvent(target, eventName); }
    public static void log(Object target, String eventName) { onEvent(target, eventName); }
    public static void log(AppLogEventInfo info, View view) { LogEventTracker.trackEvent(info, view); }
    public static void logViewEvent(View view, String eventName) { onEvent(view, eventName); }
    public static void logClick(View view, String eventName) { onEvent(view, eventName); }
    public static void logPageEvent(String pageName, String eventName) { onEvent(pageName, eventName); }

    /**
     * An event on a piece of information: its code and type (sent as text) go with the event;
     * mode is MODE_DEFAULT or CLICK.
     */
    public static void logEvent(String pageName, String eventName, String infoCode, int infoType, int mode) {
        AppLogEventInfo info = new AppLogEventInfo(pageName, eventName);
        info.setInfocode(infoCode);
        info.setInfocodetype(String.valueOf(infoType));
        if (mode == CLICK) {
            info.setEventType("click");
        }
        LogEventTracker.trackEvent(info, null);
    }

    public static void log(String pageName, String eventName, String infoCode, int infoType, int mode) {
        logEvent(pageName, eventName, infoCode, infoType, mode);
    }

    public static void logLoginEvent(EmAppLoginEventInfo info) {
        LogEventDispatcher.sendAppLogin(info);
    }

    // ---- actions and their steps ----
    public static void startAction(String action) {
        synchronized (START_TIMES) {
            START_TIMES.put(action, System.currentTimeMillis());
        }
    }

    public static void startStep(String action, String step) {
        synchronized (START_TIMES) {
            START_TIMES.put(action + "." + step, System.currentTimeMillis());
        }
    }

    public static void endStep(String action, String step, boolean success) {
        LogEventDispatcher.sendSuccessEvent(action + "." + step, String.valueOf(elapsed(action + "." + step)), success);
    }

    /** Completes the action of the user uid. */
    public static void endAction(String action, String uid) {
        LogEventDispatcher.sendSuccessEvent(action, uid + "|" + elapsed(action), true);
    }

    /** Milliseconds since the start, -1 when it was not started. */
    private static long elapsed(String key) {
        Long start;
        synchronized (START_TIMES) {
            start = START_TIMES.remove(key);
        }
        return start == null ? -1 : System.currentTimeMillis() - start;
    }
}
