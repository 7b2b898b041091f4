package com.elveza.emlive.live.presenter.impl;

import android.app.Activity;

public class LiveFinishPresenter {

    public LiveFinishPresenter(Activity arg0) {
    }
}
