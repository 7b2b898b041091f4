package com.elveza.emlive.live.presenter.impl;

import android.app.Fragment;

public class LivePublishPresenterImpl {

    public LivePublishPresenterImpl(Fragment arg0) {
    }
}
