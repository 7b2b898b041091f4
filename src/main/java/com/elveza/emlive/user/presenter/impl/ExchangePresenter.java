package com.elveza.emlive.user.presenter.impl;

import android.app.Fragment;


public class ExchangePresenter {

    public ExchangePresenter(Fragment arg0) {
    }

    public void loadExchangeItems() {
    }

    public void loadCashInfo() {
    }

    public void destroy() {
    }

    public void exchange(Object arg0, Object arg1, String arg2) {
    }
}
