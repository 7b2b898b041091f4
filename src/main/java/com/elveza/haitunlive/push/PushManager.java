package com.elveza.haitunlive.push;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.Response;
import com.elveza.haitunlive.push.bean.PushUserInfo;
import com.google.gson.Gson;

/**
 * Ties this device's push token to the signed-in live user on the live server, so the user's
 * pushes (new lives, messages) come to this device; unbind takes the tie away on sign-out.
 */
public class PushManager {

    private static final Gson GSON = new Gson();
    private static PushUserInfo userInfo;
    private static boolean bound;

    public static synchronized void setUserInfo(PushUserInfo info) {
        userInfo = info;
    }

    public static synchronized PushUserInfo getUserInfo() {
        return userInfo;
    }

    public static synchronized boolean isBound() {
        return bound;
    }

    /** Binds the user set last; nothing happens before one is set. */
    public static void bind() {
        final PushUserInfo info = getUserInfo();
        if (info == null || !info.isLogin()) {
            return;
        }
        ApiClient.post("push/bind", ApiClient.params("userinfo", GSON.toJson(info)), Response.class,
                new ApiClient.ResultCallback<Response>() {
                    @Override
                    public void onResult(boolean ok, Response response) {
                        synchronized (PushManager.class) {
                            bound = ok && response.getResult() == 1 && info == userInfo;
                        }
                    }
                });
    }

    /** @param clear whether the stored user goes too */
    public static void unbind(boolean clear, PushUserInfo info) {
        synchronized (PushManager.class) {
            bound = false;
            if (clear) {
                userInfo = null;
            }
        }
        if (info != null) {
            ApiClient.post("push/unbind", ApiClient.params("userinfo", GSON.toJson(info)), Response.class, null);
        }
    }

    /** Binds again with the stored user (the device token may have changed). */
    public static void refresh() {
        bind();
    }
}
