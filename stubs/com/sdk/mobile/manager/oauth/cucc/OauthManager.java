// Stand-in for the China Unicom sign-in SDK's OauthManager (not served by any registry): carrier sign-in is not available, so every request fails.
package com.sdk.mobile.manager.oauth.cucc;

import android.content.Context;


import com.sdk.base.api.CallBack;

public class OauthManager {
    private static final OauthManager INSTANCE = new OauthManager();

    public static OauthManager getInstance(Context context) {
        return INSTANCE;
    }

    public <T> void getAuthoriseCode(int timeout, CallBack<T> callBack) {
        if (callBack != null) {
            callBack.onFailed(-1, -1, "carrier sign-in is not available");
        }
    }
}
