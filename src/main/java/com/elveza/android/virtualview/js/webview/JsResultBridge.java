/*
 * Forwards each result string that page script passes to returnResultToJava to the ResultCallback
 * it was built with.
 */
package com.elveza.android.virtualview.js.webview;

import android.webkit.JavascriptInterface;

import com.elveza.android.virtualview.js.webview.callback.ResultCallback;

public class JsResultBridge {
    private final ResultCallback evaluator;

    public JsResultBridge(ResultCallback evaluator) {
        this.evaluator = evaluator;
    }

    @JavascriptInterface
    public void returnResultToJava(String result) {
        evaluator.receiveResult(result);
    }
}
