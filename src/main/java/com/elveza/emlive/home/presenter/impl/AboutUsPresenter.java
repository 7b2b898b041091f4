package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;


public class AboutUsPresenter {

    public AboutUsPresenter(Fragment arg0) {
    }

    public AboutUsPresenter(Fragment arg0) {
    }
}
