package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;


public class CustomBackHandler {

    public CustomBackHandler(Fragment arg0) {
    }

    public boolean canHandle() {
        return false;
    }

    public void handle() {
    }
}
