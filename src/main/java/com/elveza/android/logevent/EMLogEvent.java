/*
 * Static entry point for logging UI events. Most overloads build an AppLogEventInfo from a page
 * name (the class name of a view's context, of a Context, or a given string), a view name and
 * optional fields, then pass it to w(AppLogEventInfo, View). That method sends it to Tracker
 * and/or to EventLogger, depending on the TrackingConfig flags and Tracker.isEnabled. For Tracker,
 * non-null fields become a params map. Helpers turn a map or alternating key/value strings into
 * JSON event content, and click dispatches on the target's type.
 */
package com.elveza.android.logevent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.TrackingConfig;
import com.elveza.android.logevent.bean.AppLogEventInfo;
import com.elveza.android.util.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EMLogEvent {

    /**
     * Numeric codes; wGuBaNews sends NEWS_SOURCETYPE_GUBA as the string "0".
     */
    public static int SEARCHSTYPE_NORMAL = 0;
    public static int SEARCHTYPE_GUBA = 1;
    public static int SEARCHTYPE_NEIRONG = 2;
    public static int SEARCHTYPE_ZUOZHE = 3;

    public static int NEWS_SOURCETYPE_GUBA = 0;
    public static int NEWS_SOURCETYPE_XINWEN = 1;

    public static int TRADECODE_CLICK = 0;
    public static int TRADECODE_NUM = 1;
    public static int TRADECODE_ALPHABET = 2;

    public static void w(AppLogEventInfo appLogEventInfo, View view) {
        // The two checks are independent, so one event can go to both loggers, to one, or to
        // neither.
        if (TrackingConfig.newTrackEnabled && Tracker.isEnabled()) {
            newTrack(appLogEventInfo, view);
        }
        if (TrackingConfig.legacyTrackEnabled) {
            EventLogger.log(appLogEventInfo, view);
        }
    }

    private static void newTrack(AppLogEventInfo appLogEventInfo, View view) {
        // A null info or an empty event name only skips the Tracker path; the legacy logger above
        // still receives the event.
        if (appLogEventInfo == null) {
            return;
        }
        String eventName = appLogEventInfo.getEventName();
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Only fields that are not null go into the map; empty strings are still included.
        HashMap<String, Object> params = new HashMap<>();
        saveParams("infoCode", appLogEventInfo.getInfocode(), params);
        saveParams("infoCodeType", appLogEventInfo.getInfocodetype(), params);
        saveParams("eventContent", appLogEventInfo.getEventContent(), params);
        saveParams("tradeCode", appLogEventInfo.getTradecode(), params);
        saveParams("tradeMarket", appLogEventInfo.getTradeMarket(), params);
        saveParams("tradeType", appLogEventInfo.getTradeType(), params);
        saveParams("getCodeType", appLogEventInfo.getGetcodetype(), params);
        saveParams("searchKeyWord", appLogEventInfo.getSearchkeyword(), params);
        saveParams("searchType", appLogEventInfo.getSearchtype(), params);
        saveParams("portfolioId", appLogEventInfo.getPortfolioId(), params);
        saveParams("infoSource", appLogEventInfo.getInfoSource(), params);
        Tracker.track(view, eventName, params, appLogEventInfo.getEventType(), false);
    }

    private static void saveParams(String key, String value, HashMap<String, Object> params) {
        if (value == null || params == null) {
            return;
        }
        params.put(key, value);
    }

    public static void w(View view, String viewName) {
        // With a null view the page name is "" and null is passed on as the view.
        AppLogEventInfo appLogEventInfo = new AppLogEventInfo(view != null ? view.getContext().getClass().getSimpleName() : "", viewName);
        w(appLogEventInfo, view);
    }

    public static void w(String activityName, String viewName) {
        AppLogEventInfo appLogEventInfo = new AppLogEventInfo(activityName, viewName);
        w(appLogEventInfo, null);
    }

    @Deprecated
    public static void w(Context context, String viewName) {
        // Exceptions are swallowed, e.g. a null context throws on getClass and the event is
        // silently dropped; the wrappers below behave the same way.
        try {
            DebugLog.log(LogEventTag.TAG, "clickEvent old function");
            w(context.getClass().getSimpleName(), viewName);
        } catch (Exception e) {
        }
    }

    public static void wUseTouch(Context context, String viewName) {
        try {
            AppLogEventInfo appLogEventInfo = new AppLogEventInfo(context.getClass().getSimpleName(), viewName);
            // Marks the event as a touch instead of the default event type.
            appLogEventInfo.setEventType("touch");
            w(appLogEventInfo, null);
        } catch (Exception e) {
        }
    }

    public static void wTUseTouch(View view, String viewName, String txStatus) {
        try {
            AppLogEventInfo appLogEventInfo = new AppLogEventInfo(view != null ? view.getContext().getClass().getSimpleName() : "", viewName);
            appLogEventInfo.setEventType("touch");
            // The transaction status is sent in the trade code field.
            appLogEventInfo.setTradecode(txStatus);
            w(appLogEventInfo, view);
        } catch (Exception e) {
        }
    }

    public static void w(Context context, String viewName, String eventContent) {
        try {
            AppLogEventInfo appLogEventInfo = new AppLogEventInfo(context.getClass().getSimpleName(), viewName);
            appLogEventInfo.setEventContent(eventContent);
            w(appLogEventInfo, null);
        } catch (Exception e) {
        }
    }

    public static void wC(View view, String viewName, String eventContent) {
        try {
            AppLogEventInfo appLogEventInfo = new AppLogEventInfo(view != null ? view.getContext().getClass().getSimpleName() : "", viewName);
            appLogEventInfo.setEventContent(eventContent);
            w(appLogEventInfo, view);
        } catch (Exception e) {
        }
    }

    public static void wT(Context context, String viewName, String txStatus) {
        try {
            AppLogEventInfo appLogEventInfo = new AppLogEventInfo(context.getClass().getSimpleName(), viewName);
            appLogEventInfo.setTradecode(txStatus);
            w(appLogEventInfo, null);
        } catch (Exception e) {
        }
    }

    public static void wT(View view, String viewName, String txStatus) {
        try {
            AppLogEventInfo appLogEventInfo = new AppLogEventInfo(view != null ? view.getContext().getClass().getSimpleName() : "", viewName);
            appLogEventInfo.setTradecode(txStatus);
            w(appLogEventInfo, view);
        } catch (Exception e) {
        }
    }

    public static void w(View view, String viewName, String infoCode) {
        // Passes null as the info code type, which saveParams later leaves out of the Tracker
        // params.
        w(view, viewName, null, infoCode);
    }

    public static void w(View view, String viewName, String infocodetype, String infoCode) {
        // These overloads use the one-argument constructor, so no page name is supplied from here.
        AppLogEventInfo appLogEventInfo = new AppLogEventInfo(viewName);
        appLogEventInfo.setInfocode(infoCode);
        appLogEventInfo.setInfocodetype(infocodetype);
        w(appLogEventInfo, view);
    }

    public static void w(View view, String viewName, String infocodetype, String infoCode, String eventContent) {
        AppLogEventInfo appLogEventInfo = new AppLogEventInfo(viewName);
        appLogEventInfo.setInfocode(infoCode);
        appLogEventInfo.setInfocodetype(infocodetype);
        appLogEventInfo.setEventContent(eventContent);
        w(appLogEventInfo, view);
    }

    public static void wPortfolio(View view, String viewName, String portfolioId) {
        AppLogEventInfo appLogEventInfo = new AppLogEventInfo(viewName);
        appLogEventInfo.setPortfolioId(portfolioId);
        w(appLogEventInfo, view);
    }

    public static void wGuBaNews(View view, String viewName, String nid, int type) {
        DebugLog.log(LogEventTag.TAG, "clickEvent wGuBaNews");
        AppLogEventInfo appLogEventInfo = new AppLogEventInfo(viewName);
        appLogEventInfo.setInfocode(nid);
        // The numeric type is sent as text in the info code type field, and the source is fixed to
        // NEWS_SOURCETYPE_GUBA.
        appLogEventInfo.setInfocodetype(String.valueOf(type));
        appLogEventInfo.setInfoSource(String.valueOf(NEWS_SOURCETYPE_GUBA));
        w(appLogEventInfo, view);
    }

    public static void wEventContent(View view, String viewName, String eventContent) {
        AppLogEventInfo appLogEventInfo = new AppLogEventInfo(viewName);
        appLogEventInfo.setEventContent(eventContent);
        w(appLogEventInfo, view);
    }

    public static void wEventContent(View view, String viewName, Map<String, Object> params) {
        AppLogEventInfo appLogEventInfo = new AppLogEventInfo(viewName);
        // The map is stored as a JSON string in the event content.
        appLogEventInfo.setEventContent(mapToJson(params));
        w(appLogEventInfo, view);
    }

    /**
     * A null map gives "{}". If a put throws, the exception is printed and the entries added so
     * far are kept. A null value removes the key from the JSON object instead of storing it.
     */
    public static String mapToJson(Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static void wRecEvent(View view, String viewName, String infocode, String eventContent) {
        AppLogEventInfo appLogEventInfo = new AppLogEventInfo(viewName);
        appLogEventInfo.setEventContent(eventContent);
        appLogEventInfo.setInfocode(infocode);
        w(appLogEventInfo, view);
    }

    /**
     * 通过Key-Value的形式，直接传入事件的参数
     *
     * @param view     事件触发的UI
     * @param viewName 事件的名称
     * @param pairs    Key-Value值对，可传入多组
     */
    public static void logWithKeyValue(View view, String viewName, String... pairs) {
        // Example: ("a", "1", "b", "2") gives an event content of {"a":"1","b":"2"}.
        wEventContent(view, viewName, keyValueToJson(pairs));
    }

    /**
     * 生成Json格式的事件内容
     *
     * @param pairs Key-Value值对
     * @return Json格式的事件内容
     */
    public static String keyValueToJson(String... pairs) {
        // Stays "" when an exception occurs, e.g. a null pairs array makes the loop throw, so the
        // caller gets "" instead of "{}".
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            String key = null;
            boolean lastIsNull = false;
            // Items are read alternately as key and value. A null where a key is expected skips
            // the next non-null item, and an empty key lets the next item become the key. For
            // example, ("a", "1", null, "2", "b", "3") gives {"a":"1","b":"3"}, and a trailing key
            // with no value is dropped.
            for (String value : pairs) {
                if (TextUtils.isEmpty(key)) {
                    if (value == null) {
                        lastIsNull = true;
                    } else {
                        if (lastIsNull) {
                            lastIsNull = false;
                        } else {
                            key = value;
                        }
                    }
                } else {
                    // A null value removes the key from the JSON object rather than storing null.
                    jsonObject.put(key, value);
                    key = null;
                }
            }

            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A click on target: a View (its screen is the page), a Context (its class is the page) or a
     * page name.
     */
    public static void click(Object target, String viewName) {
        // A View takes its page from its context, a Context from its class's simple name, and
        // anything else from String.valueOf, with null giving "".
        if (target instanceof View) {
            w((View) target, viewName);
        } else if (target instanceof Context) {
            w(target.getClass().getSimpleName(), viewName);
        } else {
            w(target != null ? String.valueOf(target) : "", viewName);
        }
    }

    /**
     * These aliases all delegate to click with the same arguments.
     */
    public static void legacyClick(Object target, String viewName) { click(target, viewName); }
    public static void logEvent(Object target, String viewName) { click(target, viewName); }
    public static void log(Object target, String viewName) { click(target, viewName); }
    public static void viewClick(Object target, String viewName) { click(target, viewName); }
    public static void logClick(Object target, String viewName) { click(target, viewName); }
    public static void logClickEvent(Object target, String viewName) { click(target, viewName); }

}
