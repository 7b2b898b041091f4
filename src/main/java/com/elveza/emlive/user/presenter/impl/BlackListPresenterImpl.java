package com.elveza.emlive.user.presenter.impl;

import android.app.Fragment;


public class BlackListPresenterImpl {

    public BlackListPresenterImpl(Fragment arg0, String arg1) {
    }

    public void destroy() {
    }

    public void addBlack(int arg0) {
    }

    public void removeBlack(int arg0) {
    }
}
