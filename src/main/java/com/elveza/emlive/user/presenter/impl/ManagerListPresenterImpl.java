package com.elveza.emlive.user.presenter.impl;

import android.app.Fragment;

public class ManagerListPresenterImpl {

    public ManagerListPresenterImpl(Fragment arg0) {
    }
}
