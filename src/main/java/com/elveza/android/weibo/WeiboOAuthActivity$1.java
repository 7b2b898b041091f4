/*
 * WebView client used by WeiboOAuthActivity. It forwards each page start to the activity's
 * handlePageStarted, logs each finished page, and leaves link loading and SSL errors to the
 * default WebViewClient behaviour.
 */
package com.elveza.android.weibo;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.util.log.Logger3;

    class WeiboOAuthActivity$1
            extends WebViewClient
    {

        public void onPageFinished(WebView view, String url)
        {
            Logger3.info("onPageFinished", url + "\u7F51\u9875\u52A0\u8F7D\u5B8C\u6BD5");
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // 证书校验失败时不继续加载
            super.onReceivedSslError(view, handler, error);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The activity sees the URL before the default handling. The Sina and Tencent
            // subclasses stop loading here once the callback URL arrives.
            activity.handlePageStarted(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        final WeiboOAuthActivity activity;

        WeiboOAuthActivity$1(WeiboOAuthActivity activity)
        {
            this.activity = activity;
        }
    }
