package com.elveza.emlive.home.presenter.impl;

import com.elveza.android.im.ImManager;
import com.elveza.emlive.sdk.account.AccountManager;

/**
 * Opens the live IM connection for the signed-in user.
 */
public class ConnectionHelper {

    /** Connects when a user is signed in and the connection is not up. */
    public static void connect() {
        if (AccountManager.isLoggedIn() && !ImManager.isConnected()) {
            ImManager.connect();
        }
    }

    /** Connects again after a sign-in, whatever the state of the old connection. */
    public static void reconnect() {
        if (AccountManager.isLoggedIn()) {
            ImManager.connect();
        }
    }
}
