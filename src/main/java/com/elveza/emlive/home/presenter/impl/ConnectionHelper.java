package com.elveza.emlive.home.presenter.impl;

import com.elveza.android.im.ImManager;
import com.elveza.emlive.home.presenter.HomePresenter;
import com.elveza.emlive.home.view.SplashView;
import com.elveza.emlive.sdk.account.AccountManager;

/**
 * Opens the live IM connection for the signed-in user. As the start screen's presenter it sets
 * the splash up (its skip button and cached start picture) and, for a signed-in user, connects
 * and ends the splash (onInitFinished goes on on the main thread; initialize may run on the
 * splash timer's thread).
 */
public class ConnectionHelper extends HomePresenter {

    private SplashView view;

    public ConnectionHelper(SplashView view) {
        this.view = view;
    }

    @Override
    public void start() {
        if (view != null) {
            view.setupSkipButton();
        }
    }

    @Override
    public void initialize() {
        connect();
        if (view != null) {
            view.onInitFinished();
        }
    }

    @Override
    public void destroy() {
        view = null;
    }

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
