package com.elveza.emlive.live.presenter.impl;

import android.app.Fragment;

public class ReleasePresenterImpl {

    public ReleasePresenterImpl(Fragment arg0) {
    }
}
