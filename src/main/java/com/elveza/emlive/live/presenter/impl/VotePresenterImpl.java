package com.elveza.emlive.live.presenter.impl;

import android.app.Fragment;

public class VotePresenterImpl {

    public VotePresenterImpl(Fragment arg0) {
    }
}
