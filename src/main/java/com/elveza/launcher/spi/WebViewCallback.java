/*
 * Contract for web content handling: classifying URLs as supported, external or by type code,
 * opening or loading them, and attaching or detaching web views and URL-backed views to
 * containers, optionally with an icon id or a click listener.
 */
package com.elveza.launcher.spi;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 和WebView相关的接口
 */
public interface WebViewCallback
{
    boolean isSupported(String url);
    boolean isExternal(String url);
    int getTypeCode(String url);
    void openUrl(String url);

    /**
     * 加载Web
     * @param url Web链接
     */
    void loadUrl(String url);
    void detachFrom(ViewGroup viewGroup);
    void attachWebView(ViewGroup parent, WebView webView);
    void bindWebView(WebView webView);
    void attachTo(ViewGroup container);
    void attachUrl(ViewGroup container, String url);
    void attachUrlWithIcon(ViewGroup container, String url, int id);
    void attachUrlWithClick(ViewGroup container, String url, int viewId, View.OnClickListener listener);
}
