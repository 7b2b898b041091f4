package com.elveza.emlive.live.presenter.impl;

import android.app.Fragment;

public class ChargePresenterImpl {

    public ChargePresenterImpl(Fragment arg0) {
    }
}
