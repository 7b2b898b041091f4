package com.elveza.android.lib.h5.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elveza.android.lib.h5.H5WebController;
import com.elveza.android.lib.h5.view.WebViewListener;

/**
 * H5容器的WebChromeClient: 进度, 标题, prompt和控制台消息交给控制器的分发器
 */
public class H5WebChromeClient extends WebChromeClient {

    /**
     * 页面选择文件(input type=file)的请求码
     */
    public static final int REQUEST_FILE_CHOOSER = 0x1103;

    protected final H5WebController controller;

    private ValueCallback<Uri[]> filePathCallback;

    public H5WebChromeClient(H5WebController controller) {
        this.controller = controller;
    }

    private WebViewListener listener() {
        return controller.getmWebH5JSPresenter();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (!listener().onProgressChanged(view, newProgress)) {
            controller.showProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        listener().onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return listener().onJsPrompt(view, url, message, defaultValue, result)
                || super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        Activity activity = controller.getRootActivity();
        if (activity == null) {
            return false;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
            return true;
        } catch (Exception e) {
            filePathCallback = null;
            return false;
        }
    }

    /**
     * 把文件选择的结果交给页面; 不是文件选择的请求时返回false
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return false;
        }
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return listener().onConsoleMessage(consoleMessage) || super.onConsoleMessage(consoleMessage);
    }
}
