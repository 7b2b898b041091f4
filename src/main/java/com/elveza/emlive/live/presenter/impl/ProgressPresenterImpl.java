package com.elveza.emlive.live.presenter.impl;

import android.app.Fragment;

public class ProgressPresenterImpl {

    public ProgressPresenterImpl(Fragment arg0) {
    }
}
