package com.elveza.emlive.live.presenter.impl;

import android.app.Fragment;


public class ChannelPresenterImpl {

    public ChannelPresenterImpl(Fragment arg0, Fragment arg1) {
    }

    public ChannelPresenterImpl(Fragment arg0) {
    }
}
