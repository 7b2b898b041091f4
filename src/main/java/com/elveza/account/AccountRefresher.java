package com.elveza.account;

import com.elveza.account.login2.AccountUtil;

/**
 * 登录完成后刷新帐号数据: 保存当前用户并通知帐号观察者
 */
public class AccountRefresher {

    private static final AccountRefresher INSTANCE = new AccountRefresher();

    public static AccountRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        AccountUtil.saveUserInfo(true);
        AccountManager.setUser(AccountManager.user);
    }
}
