package com.elveza.account;

/**
 * 当前用户的会话: clearSession 清掉会话凭证 (CToken、UToken)
 */
public class AccountSession {

    private static final AccountSession INSTANCE = new AccountSession();

    public static AccountSession getInstance() {
        return INSTANCE;
    }

    public void clearSession() {
        AccountSessionCleaner.clear();
    }
}
