// Stand-in for the China Telecom sign-in SDK's CtAuth (not served by any registry): carrier sign-in is not available, so every request fails.
package cn.com.chinatelecom.account.sdk;

import android.content.Context;


import cn.com.chinatelecom.account.api.CtSetting;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();
    private static final String FAILED = "{\"result\":-1,\"msg\":\"carrier sign-in is not available\"}";

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, boolean debug) {
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        if (listener != null) {
            listener.onResult(FAILED);
        }
    }

    public void openAuthActivity(Context context, AuthPageConfig config, ResultListener listener) {
        if (listener != null) {
            listener.onResult(FAILED);
        }
    }

    public void finishAuthActivity() {
    }
}
