/*
 * Holds static, mutable settings for the event logging code: the on/off switch, the log tag, JSON
 * fragments, a timeout and endpoint addresses. The three get*Url methods read useTestServer on
 * every call, so switching it takes effect on the next request.
 */
package com.elveza.android.logevent;

public class EventConfig {

    /**
     * Starts as true, so most LogEventDispatcher send methods return at once until something sets
     * this to false. sendCrash, sendAppException and sendExceptionSession do not check it.
     */
    public static boolean disabled = true;
    public static String logTag = "LogEventNew";

    /**
     * The source type sent with a forum post's events (see EMLogEvent.NEWS_SOURCETYPE_GUBA).
     */
    public static int infoSource = EMLogEvent.NEWS_SOURCETYPE_GUBA;

    /**
     * Each prefix opens a JSON object or array without closing it; arrayClose and objectClose
     * supply the closing brackets.
     */
    public static String firstVisitPrefix = "{\"APPLOGFirstVisit\":";
    public static String sessionPrefix = "{\"APPLOGSESSION\":";
    public static String pagePrefix = "\"APPLOGPAGE\":[";
    public static String eventPrefix = "\"APPLOGEVENT\":[";
    public static String dataPrefix = "\"data\":[";
    public static String lineSeparator = "\r\n";
    public static String arrayClose = "]";
    public static String objectClose = "}";


    public static int timeoutMillis = 7000;

    /**
     * Only first-visit, session and crash have test addresses. collectorUrl and probeUrl are used
     * as they are, whatever this flag says.
     */
    public static boolean useTestServer = false;

    public static String firstVisitUrl = "https://stats.example:9090/mcas/app_firstvisit.jsp";
    public static String sessionUrl = "https://stats.example/app_loginsession.php";
    public static String crashUrl = "https://stats.example/app_logcrash.php";

    public static String testFirstVisitUrl = "http://alpha-stats.example/bd-blink-server/asynctapi/mcas/app_firstvisit.jsp";
    public static String testSessionUrl = "http://alpha-stats.example/bd-blink-server/asynctapi/app_loginsession.php";
    public static String testCrashUrl = "http://alpha-stats.example/bd-blink-server/asynctapi/app_logcrash.php";

    public static String collectorUrl = "https://dclogs.example/api/logs/applogscollector";

    public static String probeUrl = "https://probe.example/api/logs/applogcollector";

    /**
     * Picks the test address when useTestServer is true, otherwise the production one; the session
     * and crash getters follow the same rule.
     */
    public static String getFirstVisitUrl() {
        return useTestServer ? testFirstVisitUrl : firstVisitUrl;
    }

    public static String getSessionUrl() {
        return useTestServer ? testSessionUrl : sessionUrl;
    }

    public static String getCrashUrl() {
        return useTestServer ? testCrashUrl : crashUrl;
    }
}
