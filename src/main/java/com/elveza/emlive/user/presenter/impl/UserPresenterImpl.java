package com.elveza.emlive.user.presenter.impl;

import android.app.Fragment;


public class UserPresenterImpl {

    public UserPresenterImpl(int arg0) {
    }

    public UserPresenterImpl(Fragment arg0) {
    }

    public UserPresenterImpl(Fragment arg0) {
    }

    public UserPresenterImpl(Fragment arg0) {
    }
}
