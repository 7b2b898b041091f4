/*
 * Hooks a host implements to follow and steer the embedded WebView. Most argument lists match the
 * WebViewClient and WebChromeClient callbacks of the same names, and isHandledownloadFile takes
 * the arguments of a download request. Where the existing docs say so, a true return means the
 * listener has handled the event itself. The remaining hooks receive page data already parsed into
 * a JSONObject, or a method name with a JSON string, as in callJsMethod.
 */
package com.elveza.android.lib.h5.view;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.json.JSONObject;

public interface WebViewListener {
    /***
     * 在开始加载的时候调用
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);

    /***
     * 在结束加载的时候调用
     */
    void onPageFinished(WebView view, String url);

    void onLoadResource(WebView view, String url);

    void onDomParsingComplete(WebView view, String url);

    /***
     * 在网页进度条变化的时候调用
     */
    boolean onProgressChanged(WebView view, int newProgress);

    /***
     * 加载错误的时候会调用，在其中可做错误处理
     */
    boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /***
     * 重定向
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    /***
     * 更新了历史
     */
    boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload);

    /***
     * 获取网页标题title，从网页中获得
     */
    void onReceivedTitle(WebView view, String title);

    /***
     * 系统回退
     *
     * @return true表示已在内部处理了goback
     */
    boolean isHandleBackPressed();

    /***
     * 主动触发上传文件选择器，通过其他方式选择文件
     *
     * @return true表示已在内部处理了打开本地图片选择
     */
    boolean isHandleImageUpload(boolean multiple, String acceptType, final boolean isCapture);

    /***
     * jsPrompt的方式
     */
    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    /***
     * 处理JS打印错误信息
     */
    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * H5页调用JS下载
     *
     * @return true表示已在内部处理下载
     */
    boolean isHandledownloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    /**
     * Takes the page data as a parsed JSONObject, whereas the bridge calls in IWebCommonH5Methods
     * receive plain strings.
     */
    boolean onReceiveJsonTriggerPageAction(JSONObject json);

    boolean onReceivePageJsonInfoFromPage(JSONObject json);

    boolean onReceiveBackJsonInfoFromPage(JSONObject json);

    /**
     * 是否处理错误界面的绘制，例如无网络等，全屏网页的那种
     */
    boolean isHandleShowErrorLayout(int reasonCode);

    /**
     * 前端JS调用的方法
     */
    String callJsMethod(String methodName, String json);
}
