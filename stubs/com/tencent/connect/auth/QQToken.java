// Stand-in for the QQ SDK's QQToken (not served by any registry).
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return null;
    }

    public String getOpenId() {
        return null;
    }
}
