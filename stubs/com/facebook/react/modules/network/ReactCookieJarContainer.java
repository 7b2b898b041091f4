// Stand-in for the React Native runtime's ReactCookieJarContainer (React Native is not served by any registry in a matching version): a cookie jar that hands on to another one when set.
package com.facebook.react.modules.network;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class ReactCookieJarContainer implements CookieJar {
    private CookieJar cookieJar;

    public void setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    public void removeCookieJar() {
        cookieJar = null;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookieJar != null) {
            cookieJar.saveFromResponse(url, cookies);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieJar != null ? cookieJar.loadForRequest(url) : Collections.<Cookie>emptyList();
    }
}
