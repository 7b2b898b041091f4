package com.elveza.emlive.live.presenter.impl;

import android.app.Fragment;

public class ChargeStatePresenterImpl {

    public ChargeStatePresenterImpl(Fragment arg0) {
    }
}
