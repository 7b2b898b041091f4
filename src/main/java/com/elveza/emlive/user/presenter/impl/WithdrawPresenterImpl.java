package com.elveza.emlive.user.presenter.impl;

import android.app.Activity;

public class WithdrawPresenterImpl {

    public WithdrawPresenterImpl(Activity arg0) {
    }
}
