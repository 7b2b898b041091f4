package com.elveza.emlive.live.presenter.impl;

import android.app.Fragment;

public class VodPresenterImpl {

    public VodPresenterImpl(Fragment arg0) {
    }
}
