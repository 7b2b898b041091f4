package com.elveza.emlive.user.presenter.impl;

import android.app.Fragment;

public class SettingPresenterImpl {

    public SettingPresenterImpl(Fragment arg0) {
    }
}
