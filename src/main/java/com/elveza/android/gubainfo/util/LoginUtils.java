/*
 * Gates actions behind sign-in. Each public entry checks isLogin first, and only when the user is
 * not signed in does it show a confirm dialog. That dialog's login button navigates to the account
 * login route and passes along any callback. isLogin requires both the account manager's signed-in
 * flag and a non-empty PI value.
 */
package com.elveza.android.gubainfo.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.router.Router;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.StringUtil;

public class LoginUtils {
    /**
     * Returns false without any dialog when already signed in, and true once the prompt is shown.
     */
    public static boolean openLoginDialog(final Activity activity) {
        if (isLogin()) {
            return false;
        }
        return openLoginDialogOnly(activity, "登录提示", "此操作需要您先账号登录，立即登录？", null);
    }

    /**
     * Always shows the dialog and returns true. A null title falls back to the default title,
     * while the content is passed as given. The callback may be null and is handed to the login
     * route unchanged.
     */
    public static boolean openLoginDialogOnly(final Activity activity, String title, String content, final RouteCallback callBackListener) {
        DialogUtil2.showAlertDialog(activity, null, title == null ? "登录提示" : title, content, "登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Router.newBuilder("account", "login")
                        .putParam("callback", callBackListener).navigate(activity);
            }
        }, null, null, "下次再说", null);
        return true;
    }

    /**
     * When already signed in, the callback runs at once with null and the method returns false, so
     * callers can use one callback for both paths.
     */
    public static boolean openLoginDialog(final Activity activity, final RouteCallback callBackListener) {
        if (isLogin()) {
            if (callBackListener != null) {
                callBackListener.callBack(null);
            }
            return false;
        }
        return openLoginDialogOnly(activity, "登录提示", "此操作需要您先账号登录，立即登录？", callBackListener);
    }

    public static boolean isLogin() {
        if (AccountManager.isLogin()) {
            // The signed-in flag alone is not enough; an empty PI counts as signed out.
            return StringUtil.isNotEmpty(AccountManager.accountInfo.getPI());
        }
        return false;
    }
}
