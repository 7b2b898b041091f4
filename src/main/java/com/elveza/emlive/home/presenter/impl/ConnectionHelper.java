package com.elveza.emlive.home.presenter.impl;

import android.app.Activity;


public class ConnectionHelper {

    public static void reconnect() {
    }

    public ConnectionHelper(Activity arg0) {
    }

    public static void connect() {
    }
}
