package com.elveza.account;

/**
 * 退出登录时清除当前用户的会话凭证(CToken、UToken)
 */
public class AccountSessionCleaner {

    public static void clear() {
        AccountManager.user.setCToken("");
        AccountManager.user.setUToken("");
    }
}
