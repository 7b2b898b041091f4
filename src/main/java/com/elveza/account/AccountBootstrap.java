package com.elveza.account;

import com.elveza.account.login2.AccountUtil;
import com.elveza.android.util.StringUtil;

/**
 * 帐号模块初始化: 内存中还没有用户时, 从本地读回保存的用户信息
 */
public class AccountBootstrap {

    public static void init() {
        if (StringUtil.isBlank(AccountManager.user.getUID())) {
            AccountUtil.restoreUserInfo();
        }
    }
}
