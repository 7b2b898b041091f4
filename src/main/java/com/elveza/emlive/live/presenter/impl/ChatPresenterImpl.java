package com.elveza.emlive.live.presenter.impl;

import android.app.Fragment;

public class ChatPresenterImpl {

    public ChatPresenterImpl(Fragment arg0) {
    }
}
