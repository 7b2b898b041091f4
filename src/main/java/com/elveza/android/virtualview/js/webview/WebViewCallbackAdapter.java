/*
 * Gives every WebViewListener method a do-nothing body, so a subclass overrides only what it
 * needs, as JsEvaluatorWebView does for prompts, page finish, URL loading and console messages.
 * Each boolean method returns false, callJsMethod returns null and the void methods do nothing.
 */
package com.elveza.android.virtualview.js.webview;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.lib.h5.view.WebViewListener;

import org.json.JSONObject;

public class WebViewCallbackAdapter implements WebViewListener {
    @Override
    public boolean isHandleBackPressed() {
        return false;
    }

    /**
     * Page-start, title, DOM and resource hooks have empty bodies, so a subclass need not call
     * super for them.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    /**
     * A subclass that joins its own check with super using || gets exactly its own result, since
     * this adds only false.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onReceiveBackJsonInfoFromPage(JSONObject jsonObject) {
        return false;
    }

    @Override
    public boolean onReceivePageJsonInfoFromPage(JSONObject jsonObject) {
        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onDomParsingComplete(WebView view, String title) {

    }

    /**
     * JsEvaluatorWebView overrides this to log and return true; here false is returned and nothing
     * is logged.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    /**
     * A prompt that the subclass's listener does not intercept falls through to this false, and
     * this class adds no handling.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        return false;
    }

    @Override
    public boolean isHandledownloadFile(String url, String userAgent, String mimetype, String contentDisposition, long contentLength) {
        return false;
    }

    @Override
    public boolean isHandleImageUpload(boolean needVideo, String token, boolean needWaterPress) {
        return false;
    }

    @Override
    public boolean onReceiveJsonTriggerPageAction(JSONObject content) {
        return false;
    }

    @Override
    public boolean isHandleShowErrorLayout(int errorCode) {
        return false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        return false;
    }

    @Override
    public boolean onProgressChanged(WebView view, int newProgress) {
        return false;
    }

    /**
     * No page method is handled here, so a JS call gets no result.
     */
    @Override
    public String callJsMethod(String methodName, String json) {
        return null;
    }
}
