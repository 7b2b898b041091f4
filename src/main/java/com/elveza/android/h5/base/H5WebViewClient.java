package com.elveza.android.h5.base;

import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.elveza.android.h5.calendar.H5Log2;
import com.elveza.android.lib.h5.H5WebController;

/**
 * 功能描述：webviewclient
 */

public class H5WebViewClient extends com.elveza.android.lib.h5.client.H5WebViewClient {

    public H5WebViewClient(H5WebController webController) {
        super(webController);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The base client decides first. Only when it declines does a URL with one of the two
        // schemes return true, which stops the WebView from loading it.
        boolean handled = super.shouldOverrideUrlLoading(view, url);
        //处理拦截
        if(!handled && !TextUtils.isEmpty(url) && (url.startsWith("dfcft://") || url.startsWith("emh5://"))){
            return true;
        }
        return handled;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        try {
            // The try block means a failure while describing the certificate cannot escape the
            // callback.
            H5Log2.error("onReceivedSslError " + error.getCertificate().toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
