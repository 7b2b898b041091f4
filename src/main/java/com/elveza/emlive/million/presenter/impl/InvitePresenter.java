package com.elveza.emlive.million.presenter.impl;

import android.app.Activity;

public class InvitePresenter {

    public InvitePresenter(Activity arg0) {
    }
}
