package com.elveza.emlive.live.presenter.impl;

import android.app.Fragment;

public class HeartPresenterImpl {

    public HeartPresenterImpl(Fragment arg0) {
    }
}
