/*
 * Drives OpenExpeActivityA2's loading indicator from WebView events and keeps the view on the page
 * it was given. It shares the activity's loadFailed flag and state constants, so an error set in
 * onReceivedError survives the onPageFinished that follows, until the error tip triggers a reload.
 */
package com.elveza.android.choosestocks;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.util.log.LogUtil;

/**
 * 该类为开通体验的H5界面客户端，用于web页面加载等操作
 */
class PageWebViewClient extends WebViewClient {

    final OpenExpeActivityA2 activity;

    PageWebViewClient(OpenExpeActivityA2 a){
        activity = a;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true for every URL stops the WebView from following any link or redirect; only
        // loadUrl and reload load pages.
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // 证书校验失败时不继续加载
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.e("OpenExpeActivityA2", "webview onPageStarted");
        super.onPageStarted(view, url, favicon);
        activity.setLoadState(OpenExpeActivityA2.Loading);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.e("OpenExpeActivityA2", "webview onPageFinished");
        super.onPageFinished(view, url);
        // onPageFinished also fires after a failed load, so the flag check keeps the error tip
        // visible.
        if(!activity.loadFailed) {
            activity.loadFailed = false;
            activity.setLoadState(OpenExpeActivityA2.DataLoaded);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        LogUtil.e("OpenExpeActivityA2", "webview onReceivedError");
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.loadFailed = true;
        activity.setLoadState(OpenExpeActivityA2.ShowError);
    }
}
