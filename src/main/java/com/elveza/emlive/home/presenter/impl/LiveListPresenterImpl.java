package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;

public class LiveListPresenterImpl {

    public LiveListPresenterImpl(Fragment arg0) {
    }
}
