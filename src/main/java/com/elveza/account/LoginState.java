package com.elveza.account;

/**
 * 当前帐号的登录状态 (AccountManager 的登录判断)
 */
public class LoginState {

    public static boolean isLoggedIn() {
        return AccountManager.isLoggedIn();
    }
}
