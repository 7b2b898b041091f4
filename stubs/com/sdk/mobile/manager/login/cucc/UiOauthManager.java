// Stand-in for the China Unicom sign-in SDK's UiOauthManager (not served by any registry): carrier sign-in is not available, so every request fails.
package com.sdk.mobile.manager.login.cucc;

import android.content.Context;


import com.sdk.base.api.CallBack;
import com.sdk.base.api.OnCustomViewListener;
import com.sdk.base.api.UiOauthListener;
import com.sdk.base.framework.bean.OauthResultMode;
import com.sdk.mobile.handler.UiHandler;
import com.sdk.mobile.manager.login.UiConfig;

public class UiOauthManager {
    private static final UiOauthManager INSTANCE = new UiOauthManager();

    public static void init(Context context, String appId, String appSecret) {
    }

    public static UiOauthManager getInstance(Context context) {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void login(int timeout, CallBack callBack) {
        if (callBack != null) {
            callBack.onFailed(-1, -1, "carrier sign-in is not available");
        }
    }

    public void openActivity(UiConfig config, int timeout, UiOauthListener listener) {
        if (listener != null) {
            listener.onFailed(new OauthResultMode(-1, "carrier sign-in is not available", -1, null), new UiHandler());
        }
    }

    public void setOtherLoginListener(OnCustomViewListener listener) {
    }
}
