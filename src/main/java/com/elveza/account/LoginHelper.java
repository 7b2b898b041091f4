package com.elveza.account;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.android.lib.router.Router;
import com.elveza.android.router.RouteCallback;

/**
 * 登录页面的状态标志与打开登录页；返回码等解析沿用 AccountLoginHelper。
 */
public class LoginHelper extends AccountLoginHelper {
    /** 微信登录进行中（从微信返回前不重复发起） */
    public static boolean loginFlag;
    public static boolean weixinLoginInProgress;
    /** 第三方授权进行中 */
    public static boolean thirdAuthRunning;

    /**
     * 登录页上第三方登录入口是否显示，由打开登录页的一方传入
     */
    public interface LoginDisplayController {
        boolean isDisplayWechatFlag();

        boolean isDisplayQQFlag();

        boolean isDisplaySinaFlag();
    }

    public interface LoginCallback {
        void onLoginResult(boolean isLoginSuccess);
    }

    /**
     * 退出登录时清掉登录过程中的标志
     */
    public static void reset() {
        loginFlag = false;
        weixinLoginInProgress = false;
        thirdAuthRunning = false;
    }

    public static void clearLoginState() {
        AccountManager.setLoginState(false);
    }

    /**
     * 已登录时直接回调成功；否则打开登录页，回到这里时按登录状态回调
     */
    public static void login(Activity activity, final LoginCallback callback) {
        if (AccountManager.isLoggedIn()) {
            if (callback != null) {
                callback.onLoginResult(true);
            }
            return;
        }
        Router.newBuilder("account", "login").addParam("callback", new RouteCallback() {
            @Override
            public void callBack(Bundle result) {
                if (callback != null) {
                    callback.onLoginResult(AccountManager.isLoggedIn());
                }
            }
        }).navigate(activity);
    }
}
