package com.elveza.emlive.user.presenter.impl;

import android.app.Fragment;


public class ManagerEditPresenterImpl {

    public ManagerEditPresenterImpl(Fragment arg0) {
    }

    public ManagerEditPresenterImpl(Fragment arg0) {
    }

    public ManagerEditPresenterImpl(Fragment arg0) {
    }
}
