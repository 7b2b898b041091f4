package com.elveza.android.hook;

/**
 * 账户钩子: 登录、退出时由账户管理器回调, data 为登录后或退出前的账户对象
 */
public abstract class AccountHook {

    public abstract void onLogin(Object data);

    public abstract void onLogout(Object data);
}
