package com.elveza.android.berlin;

/**
 * Keys of the timing log lines that list screens write: a refresh starts, a request goes out, data
 * is shown, and the first data shown after a refresh (while the screen's pending flag is set).
 * Several screens name the same key differently; the aliases below hold the same text.
 */
public class LogKeys {

    public static final String TAG = "PerfLog";

    public static final String TAG_PREFIX = "perf";
    public static final String prefix = TAG_PREFIX;

    /**
     * Logged each time a quote screen sends its automatic refresh.
     */
    public static final String MESSAGE = "auto_refresh_sent";

    /**
     * The last message written, for the debug screens.
     */
    public static String lastMessage;

    /**
     * Set when a refresh starts; the first data shown afterwards is logged and clears it.
     */
    public static boolean refreshPending;
    public static boolean pending;
    public static boolean enabled;

    public static final String refreshStart = "refresh_start";
    public static final String refreshKey = refreshStart;
    public static final String refreshStartTag = refreshStart;

    public static final String requestStart = "request_start";
    public static final String requestKey = requestStart;

    public static final String loadStartTag = "load_start";

    public static final String dataShown = "data_shown";
    public static final String dataShownKey = dataShown;
    public static final String dataShownTag = dataShown;

    public static final String refreshEnd = "first_data_shown";
    public static final String refreshEndTag = refreshEnd;
    public static final String firstShownKey = refreshEnd;

    public static final String NEWS_REQUEST = "news_request";
    public static final String YIDIAN_REQUEST = "third_party_news_request";
}
