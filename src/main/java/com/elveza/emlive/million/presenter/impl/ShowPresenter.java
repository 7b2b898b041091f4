package com.elveza.emlive.million.presenter.impl;

import android.app.Activity;

public class ShowPresenter {

    public ShowPresenter(Activity arg0) {
    }
}
