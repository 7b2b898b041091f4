/*
 * Runs one stored script at a time. loadJavaScript keeps the script and loads a data page, and the
 * page-finished callback runs the script once and clears it. A listener set through
 * setJsEvaluatorCallback may claim prompt messages and URL loads before the default handling, and
 * console output is only logged.
 */
package com.elveza.android.virtualview.js.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elveza.android.lib.h5.H5WebController;
import com.elveza.android.lib.h5.util.JsCallBuilder;
import com.elveza.android.virtualview.js.JsResultListener;
import com.elveza.android.virtualview.js.webview.callback.ResultCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hidden WebView that runs scripts and hands their results back through the
 * "virtualViewJsEvaluator" JavaScript interface.
 */

@SuppressLint("SetJavaScriptEnabled")
public class JsEvaluatorWebView extends WebView {
    private Logger logger = LoggerFactory.getLogger(JsEvaluatorWebView.class.getSimpleName());

    private H5WebController webHelper;

    /**
     * Set by setJsEvaluatorCallback; while it is null nothing is intercepted.
     */
    private JsResultListener callback;

    public JsEvaluatorWebView(Context context, ResultCallback evaluatorCallback) {
        super(context);

        setWillNotDraw(true); //don't need draw

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // release removes the bridge under this same name, so the two strings must match.
        addJavascriptInterface(new JsResultBridge(evaluatorCallback), "virtualViewJsEvaluator");

        webHelper = new H5WebController(this);

        // These setters exist from API 16; they stop file-scheme pages from reading other files or
        // origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webHelper.setWebCallBack(new WebViewCallbackAdapter() {

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                // The listener's intercept is tried first, and only when it declines does the
                // adapter's default of false apply.
                return (null != callback && callback.intercept(message)) ||
                        super.onJsPrompt(view, url, message, defaultValue, jsPromptResult);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cleared after running, so a later page load, such as release loading
                // about:blank, does not run the script again.
                if (null != pendingScript) {
                    JsCallBuilder.executeJs(view, pendingScript);
                    pendingScript = null;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return (null != callback && callback.intercept(url)) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The console text is logged at info level and true is returned, where the adapter
                // returns false.
                logger.info("console: " + consoleMessage.message());
                return true;
            }
        });

    }

    /**
     * Holds only the latest script: a second loadJavaScript before the page finishes replaces the
     * first, which then never runs.
     */
    private String pendingScript;

    // the script is run once the blank page has finished loading
    public void loadJavaScript(String script) {
        pendingScript = script;
        // The page content does not matter; loading it only triggers onPageFinished, where the
        // stored script runs.
        loadUrl("data:text/html;charset=utf-8");
    }

    public void release() {
        removeJavascriptInterface("virtualViewJsEvaluator");
        loadUrl("about:blank");
        stopLoading();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.freeMemory();
        }
        this.clearHistory();
        this.destroyDrawingCache();
        webHelper.onDestroy();
    }

    public void setJsEvaluatorCallback(JsResultListener callback) {
        this.callback = callback;
    }
}
