package com.elveza.account;

import com.elveza.android.sdk.net.socket.PermissionManager;

/**
 * The passport account as the socket layer sees it: PermissionManager loads this class by name
 * and reads the current user's id, name, login state and passport token (sent in the 5065 login
 * as its passport data) through it.
 */
public class AccountManagerHelper implements PermissionManager.AccountHelper {

    @Override
    public String getUserId() {
        return AccountManager.user.getUID();
    }

    @Override
    public String getUserName() {
        return AccountManager.user.getUserName();
    }

    @Override
    public boolean isLogin() {
        return AccountManager.isLogin();
    }

    @Override
    public String getToken() {
        return AccountManager.user.getPI();
    }
}
