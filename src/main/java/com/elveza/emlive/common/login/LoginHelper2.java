package com.elveza.emlive.common.login;

import com.elveza.emlive.sdk.account.model.Account;

public class LoginHelper2 {

    public void onLogin(Account arg0) {
    }

    public void onLogout() {
    }

    public void handleLogin(Account arg0) {
    }

    public void handleLoginFailure() {
    }
}
