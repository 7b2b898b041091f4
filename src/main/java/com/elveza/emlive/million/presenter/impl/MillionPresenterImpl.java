package com.elveza.emlive.million.presenter.impl;

import android.app.Activity;

public class MillionPresenterImpl {

    public MillionPresenterImpl(Activity arg0, int arg1) {
    }
}
