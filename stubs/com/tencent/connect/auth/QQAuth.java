// Stand-in for the QQ SDK's QQAuth (not served by any registry): QQ sign-in is not available.
package com.tencent.connect.auth;

import android.content.Context;


public class QQAuth {
    private final QQToken token;

    private QQAuth(String appId) {
        token = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return false;
    }
}
