/*
 * Injects a script into the page that swaps the global JavaScript prompt for a function forwarding
 * to __EM.prompt. It does so on page start, DOM parsing complete, every progress change and page
 * finish, but only while the H5Config flag or the A/B experiment is on. The other listener
 * callbacks do no handling of their own: they return false or nothing, and some of them log page
 * events, load errors and console messages. The injected script guards itself, so the repeated
 * injections across these callbacks replace prompt at most once per page.
 */
package com.elveza.android.h5.base;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.h5.calendar.H5Log2;
import com.elveza.android.lib.h5.util.H5Logger;
import com.elveza.android.lib.h5.util.JsCallBuilder;
import com.elveza.android.lib.h5.view.WebViewListener;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.config.H5Config;
import com.elveza.launcher.spi.ABTestSource;

import org.json.JSONObject;

/**
 * 替换H5的prompt方法，统一本地实现
 */

public class PromptReplacingWebClient implements WebViewListener {

    /**
     * Experiment id and group passed to ABTestSource.isEnabled, which acts as the fallback switch
     * when H5Config.isReplacePrompt is off.
     */
    private static final String GREY_ID = "opt_replace_h5_prompt";
    private static final String GREY_GROUP_ID = "experiment";

    /**
     * Built-in functions such as the native prompt have no prototype property while a function
     * expression does. So the guard lets the first run with __EM defined replace prompt, and every
     * later run is a no-op; if __EM is not yet defined, a later callback can still do the
     * replacement.
     */
    private final String replacePromptJs="if(!prompt.prototype && typeof __EM != \"undefined\" ){\n" +
            "\tprompt = function(methodName , args){\n" +
            "\t__EM.prompt(methodName,args)\n" +
            "\t}\n" +
            "\tprompt.prototype.replace=true\n" +
            "}";

    @Override
    public boolean onReceiveJsonTriggerPageAction(JSONObject jsonObject) {
        return false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public boolean isHandledownloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        H5Log2.info("onPageStarted "+(TextUtils.isEmpty(url) ?"empty":url));
        replacePrompt(view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        H5Log2.info("onPageFinished "+(TextUtils.isEmpty(url) ?"empty":url));
        replacePrompt(view);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onDomParsingComplete(WebView view, String url) {
        H5Log2.info("onDomParsingComplete "+(TextUtils.isEmpty(url) ?"empty":url));
        replacePrompt(view);
    }

    @Override
    public boolean onProgressChanged(WebView view, int newProgress) {
        // Runs on each progress tick and relies on the script's guard to skip pages already
        // patched.
        replacePrompt(view);
        return false;
    }

    @Override
    public boolean onReceiveBackJsonInfoFromPage(JSONObject jsonInfo) {
        return false;
    }

    @Override
    public boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView webview, String url, String message, String defaultValue, JsPromptResult result) {
        // Only logs; returning false leaves the prompt unhandled by this listener.
        H5Logger.log("replace callonJsPrompt message:" + message);
        return false;
    }

    @Override
    public String callJsMethod(String methodName, String url) {
        H5Logger.log("replace callJsMethod methodName:" + methodName);
        return null;
    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        H5Log2.info("onReceivedError errorCode:"+errorCode+" description:"+(TextUtils.isEmpty(description) ?"empty":description)+" failingUrl:"+(TextUtils.isEmpty(failingUrl) ?"empty":failingUrl));
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if(consoleMessage != null && !TextUtils.isEmpty(consoleMessage.message())){
            String logMessage = consoleMessage.messageLevel().name()+" onConsoleMessage:"+consoleMessage.message()
                    +" sourceId:"+consoleMessage.sourceId()+" lineNumber:"+consoleMessage.lineNumber();
            H5Logger.log(logMessage);
            // Every non-empty console message goes to H5Logger, and ERROR-level ones are also sent
            // to H5Log2.error.
            if(consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                H5Log2.error(logMessage);
            }
        }
        return false;
    }

    @Override
    public boolean onReceivePageJsonInfoFromPage(JSONObject jsonInfo) {
        return false;
    }

    @Override
    public boolean isHandleImageUpload(boolean acceptMultiple, String acceptType, boolean isCapture) {
        return false;
    }

    @Override
    public boolean isHandleBackPressed() {
        return false;
    }

    @Override
    public boolean isHandleShowErrorLayout(int statusCode) {
        return false;
    }

    private void replacePrompt(WebView webView){
        // The config flag is tested first, so the experiment is queried only when the flag is off.
        // Any Throwable from the module lookup, the experiment check or the script call is printed
        // and swallowed, so the page callbacks that call this never see it.
        try {
            ABTestSource abTestSource = ModuleRouter.get(ABTestSource.class);
            if((H5Config.isReplacePrompt.get() ||abTestSource.isEnabled(GREY_GROUP_ID,GREY_ID)) && webView != null) {
                JsCallBuilder.callJs(webView,replacePromptJs);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

}
