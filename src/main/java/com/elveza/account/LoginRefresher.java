package com.elveza.account;

/**
 * 启动时为自动登录的用户刷新登录态(用保存的凭证重新登录, 结果由 AccountEventHandler 处理)
 */
public class LoginRefresher {

    private static final LoginRefresher INSTANCE = new LoginRefresher();

    public static LoginRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        AccountEventHandler.getInstance().autoLogin();
    }
}
