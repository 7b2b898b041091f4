/*
 * Builds H5 page links with device and app details as path segments and flags as query parameters.
 */
package com.elveza.android.config2;

import android.os.Build;

import com.elveza.account.AccountManager;
import com.elveza.android.util.AppUtil2;

/**
 * H5页面链接生成
 */
public class H5UrlBuilder {

    public static String buildH5Url(String url, boolean ali, boolean wechat) {
        String pi = AccountManager.AccountInfo2.getPI();
        String version = Build.VERSION.RELEASE;
        String appName = AppUtil2.getAppName();
        int appVersionCode = AppUtil2.getVersionCode();
        // E.g. "base" gives
        // "base/android/<release>/<appName>/<versionCode>?ali=1&wechat=0&pi=<pi>&r=<n>"; a url
        // ending in "/" gets no extra slash, and r is a random long below 1e10, so links differ
        // per call.
        return new StringBuffer(url)
                .append(url.endsWith("/") ? "" : "/")
                .append("android/")
                .append(version + "/")
                .append(appName + "/")
                .append(appVersionCode + "?")
                .append("ali=" + (ali ? 1 : 0))
                .append("&wechat=" + (wechat ? 1 : 0))
                .append("&pi=" + pi)
                .append("&r=" + (long) (Math.random() * 10.0 * 1E09))
                .toString();
    }
}
