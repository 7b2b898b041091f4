package com.elveza.emlive.privatemsg.presenter.impl;

import android.app.Fragment;

public class DMMessagePresenterImpl {

    public DMMessagePresenterImpl(Fragment arg0, Fragment arg1) {
    }
}
