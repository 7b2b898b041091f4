/*
 * Wraps the Tencent QQ SDK for login and user-info lookup. Each call builds its own Tencent
 * instance from the app id through getTencent, and results reach the caller only through the
 * supplied IUiListener.
 */
package com.vellebex.android.socialsdk.sso.qq;

import android.app.Activity;
import android.content.Context;

import com.vellebex.android.socialsdk.model.AccessTokenInfo;
import com.vellebex.android.socialsdk.sso.SsoCallbacks;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ相关集成辅助类
 */
public class QqAuthHelper {

    public static Tencent getTencent(Context context, String appId) {
        return Tencent.createInstance(appId, context);
    }

    public static void login2(Context context, String appId, String scope, IUiListener uiListener) {
        Tencent mTencent = getTencent(context, appId);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        mTencent.login((Activity)context, scope, uiListener);
    }

    public static void fetchUserInfo(Context context, String appId, AccessTokenInfo accessTokenInfo, IUiListener uiListener) {
        Tencent mTencent = getTencent(context, appId);
        UserInfo userInfo = null;
        // A token is built and the request sent only when SsoCallbacks reports platform 3
        // available; otherwise the listener is never called.
        if (SsoCallbacks.isPlatformAvailable(context, 3)){
            QQToken qqToken = buildToken(appId, accessTokenInfo);
            userInfo = new UserInfo(context, qqToken);
            userInfo.getUserInfo(uiListener);
        }
    }

    private static QQToken buildToken(String appId, AccessTokenInfo accessTokenInfo){
        QQToken qqToken = new QQToken(appId);
        // The expiry passed here is a fixed string, not a value read from accessTokenInfo.
        qqToken.setAccessToken(accessTokenInfo.getAccessToken(), "3600");
        qqToken.setOpenId(accessTokenInfo.getOpenId());
        return qqToken;
    }
}
