// Stand-in for the Weibo SDK's LogUtil (not served by any registry).
package com.sina.weibo.sdk.utils;

public class LogUtil {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }
}
