package com.elveza.emlive.user.presenter.impl;

import android.app.Fragment;
import android.content.Intent;

public class PayPresenter {

    public void loadPayData(String arg0) {
    }

    public void destroy() {
    }

    public PayPresenter(Fragment arg0) {
    }

    public void handleIntent(Intent arg0) {
    }

    public static int PAY_TYPE;
}
