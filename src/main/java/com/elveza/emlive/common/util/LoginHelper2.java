package com.elveza.emlive.common.util;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;

/**
 * What the login screens do when a sign-in ends: a signed-in account becomes the current one, a
 * failed one leaves no half-stored account and user behind.
 */
public class LoginHelper2 {

    public void handleLogin(Account account) {
        onLogin(account);
    }

    public void onLogin(Account account) {
        if (account != null) {
            AccountManager.setAccount(account);
        }
    }

    public void handleLoginFailure() {
        onLogout();
    }

    public void onLogout() {
        AccountManager.clearAccount();
        UserManager.clearUser();
    }
}
