package com.elveza.emlive.home.presenter.impl;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elveza.emlive.home.presenter.CustomBackFeature;

/**
 * The back key of a web page that asked for it: back runs the page's function instead of leaving.
 */
public class CustomBackHandler implements CustomBackFeature {

    private final Fragment host;
    private volatile String jsFunction;

    public CustomBackHandler(Fragment host) {
        this.host = host;
    }

    @Override
    public void setCustomBack(String jsFunction) {
        this.jsFunction = jsFunction;
    }

    public boolean canHandle() {
        return !TextUtils.isEmpty(jsFunction) && findWebView(host.getView()) != null;
    }

    /** Runs the page's back function. */
    public void handle() {
        WebView webView = findWebView(host.getView());
        String function = jsFunction;
        if (webView != null && !TextUtils.isEmpty(function)) {
            webView.loadUrl("javascript:" + function + "()");
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
