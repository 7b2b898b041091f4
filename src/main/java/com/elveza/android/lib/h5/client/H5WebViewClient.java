package com.elveza.android.lib.h5.client;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.lib.h5.H5WebController;
import com.elveza.android.lib.h5.view.WebViewListener;

/**
 * H5容器的WebViewClient: 页面加载事件交给控制器的分发器
 */
public class H5WebViewClient extends WebViewClient {

    private final H5WebController controller;

    public H5WebViewClient(H5WebController controller) {
        this.controller = controller;
    }

    private WebViewListener listener() {
        return controller.getmWebH5JSPresenter();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener().onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener().onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        listener().onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return listener().shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!listener().onReceivedError(view, errorCode, description, failingUrl)) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        listener().doUpdateVisitedHistory(view, url, isReload);
        super.doUpdateVisitedHistory(view, url, isReload);
    }
}
