package com.elveza.account;

/**
 * 退出登录时清除本地保存的用户资料(用空用户覆盖), 登录状态一并置为未登录
 */
public class AccountDataCleaner {

    public static void clear() {
        AccountManager.clearUserData(false);
    }
}
