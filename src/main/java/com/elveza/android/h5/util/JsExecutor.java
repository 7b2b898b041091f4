package com.elveza.android.h5.util;

import android.webkit.WebView;

import com.elveza.android.lib.h5.util.JsCallBuilder;

/**
 * Runs a script in an H5 page.
 */
public class JsExecutor {

    public static void execute(WebView webView, String js) {
        JsCallBuilder.executeJs(webView, js);
    }
}
