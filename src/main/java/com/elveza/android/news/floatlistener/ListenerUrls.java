package com.elveza.android.news.floatlistener;

import android.net.Uri;

/**
 * Addresses the float player reads an item from: the spoken-text play url, the third-party source
 * lookup and the cdn lookup. The server comes from the system property "listener.server".
 */
public class ListenerUrls {

    private static String server() {
        return System.getProperty("listener.server", "http://localhost/");
    }

    private static String build(String path, ListenerData item) {
        Uri.Builder builder = Uri.parse(server()).buildUpon().appendEncodedPath(path)
                .appendQueryParameter("type", String.valueOf(item.getType()))
                .appendQueryParameter("id", item.getId() == null ? "" : item.getId());
        return builder.build().toString();
    }

    /**
     * 在线播放地址
     */
    public static String buildPlayUrl(ListenerData item) {
        return build("listen/play", item);
    }

    /**
     * 第三方播放地址的查询
     */
    public static String buildSourceUrl(ListenerData item) {
        return build("listen/source", item);
    }

    /**
     * cdn播放地址的查询
     */
    public static String buildCdnUrl(ListenerData item) {
        return build("listen/cdn", item);
    }
}
