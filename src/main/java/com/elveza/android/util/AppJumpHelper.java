package com.elveza.android.util;

import android.content.Context;

/**
 * 跳转地址 of ads, cards and notices: web pages, the app's own URLs and routes, as
 * ActivityLauncher opens them; an empty or unknown address does nothing.
 */
public class AppJumpHelper {

    private AppJumpHelper() {
    }

    public static void jump(Context context, String url) {
        ActivityLauncher.openUrlOrLaunch(context, url, false);
    }

    public static void openUrl(Context context, String url) {
        jump(context, url);
    }

    public static void handleJumpUrl(Context context, String url) {
        jump(context, url);
    }
}
