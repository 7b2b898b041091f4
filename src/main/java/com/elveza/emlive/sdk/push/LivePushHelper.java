/*
 * Links account state to the push service. pushUserInfo copies the tokens, uid and login flag from
 * an Account, skipping them when the account is null, and always adds this device's push token.
 * addLiveAccountHook registers an AccountManager hook that sets that info and binds push on login,
 * and unbinds with it on logout. getEndPoint exposes the SDK's configured endpoint.
 */
package com.elveza.emlive.sdk.push;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.hook.AccountHook;
import com.elveza.android.push.util.DeviceIdentity;
import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.SdkConfig;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.haitunlive.push.PushManager;
import com.elveza.haitunlive.push.bean.PushUserInfo;

/**
 * 推送Helper
 */
public class LivePushHelper {

    public LivePushHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static PushUserInfo pushUserInfo(Account account) {

        PushUserInfo pushUserInfo = new PushUserInfo();

        // A null account still yields an object carrying the device token, so callers such as the
        // logout hook always get a non-null value.
        if (null != account) {
            pushUserInfo.setCToken(account.getCtoken());
            pushUserInfo.setUToken(account.getUtoken());
            pushUserInfo.setUid(account.getUid());
            pushUserInfo.setLogin(account.isLogin());
        }

        pushUserInfo.setDeviceToken(DeviceIdentity.getPushToken(AppContext.getContext()));
        return pushUserInfo;
    }

    /**
     * Fills the same fields as pushUserInfo(Account), plus the page and count values passed in.
     */
    public static PushUserInfo pushUserInfo(Account account, int page, int count) {
        PushUserInfo pushUserInfo = new PushUserInfo();

        if (null != account) {
            pushUserInfo.setCToken(account.getCtoken());
            pushUserInfo.setUToken(account.getUtoken());
            pushUserInfo.setUid(account.getUid());
            pushUserInfo.setLogin(account.isLogin());
        }

        pushUserInfo.setPage(page);
        pushUserInfo.setCount(count);
        pushUserInfo.setDeviceToken(DeviceIdentity.getPushToken(AppContext.getContext()));

        return pushUserInfo;
    }

    /**
     * 注册账户钩子，同步推送用户信息
     */
    public static void addLiveAccountHook() {

        AccountManager.getInstance().addHook(new AccountHook() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLogout(Object data) {
                sendPushUser((Account) data);
            }

            @Override
            public void onLogin(Object data) {
                refreshPushUser((Account) data);
            }

            public void refreshPushUser(Account account) {
                // Binding happens only for a logged-in account; a null or logged-out one leaves
                // push untouched. The user info is set before bind is called.
                if (null != account && account.isLogin()) {
                    PushManager.setUserInfo(pushUserInfo(account));
                    PushManager.bind();
                }
            }

            public void sendPushUser(Account account) {
                // Unlike the login path there is no login check, so the unbind is sent even for a
                // null account, carrying at least the device token.
                PushManager.unbind(true, pushUserInfo(account));
            }
        });

    }

    public static String getEndPoint() {
        return SdkConfig.endPoint;
    }
}
