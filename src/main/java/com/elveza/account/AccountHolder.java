package com.elveza.account;

import com.elveza.account.bean.User;

/**
 * 当前用户的另一个入口，与 AccountManager.user 是同一个对象（由 AccountManager.setUser 更新）。
 */
public class AccountHolder {
    public static User user = AccountManager.user;
    public static User accountInfo = AccountManager.user;
    public static User currentUser = AccountManager.user;
}
