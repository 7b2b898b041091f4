package com.elveza.emlive.sdk.account;

/**
 * The start of a signed-in session: at start-up with a saved account, the account hooks (push
 * binding and the others) hear the sign-in as after a new one.
 */
public class LoginService {

    public void onLogin() {
        if (AccountManager.isLogin()) {
            AccountManager.notifyLogin();
        }
    }
}
