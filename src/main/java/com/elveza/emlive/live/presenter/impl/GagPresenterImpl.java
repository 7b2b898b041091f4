package com.elveza.emlive.live.presenter.impl;

import android.app.Fragment;

public class GagPresenterImpl {

    public GagPresenterImpl(Fragment arg0) {
    }
}
