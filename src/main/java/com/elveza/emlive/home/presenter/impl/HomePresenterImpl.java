package com.elveza.emlive.home.presenter.impl;

import android.app.Activity;

public class HomePresenterImpl {

    public HomePresenterImpl(Activity arg0) {
    }
}
