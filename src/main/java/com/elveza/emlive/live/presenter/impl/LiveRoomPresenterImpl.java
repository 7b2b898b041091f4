package com.elveza.emlive.live.presenter.impl;

import android.app.Activity;
import android.app.Fragment;


public class LiveRoomPresenterImpl {

    public LiveRoomPresenterImpl(Activity arg0) {
    }

    public LiveRoomPresenterImpl(Fragment arg0) {
    }
}
