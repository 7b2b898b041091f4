package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;


public class HotPresenter {
    private boolean loading;

    public HotPresenter(Fragment arg0, int arg1) {
    }

    public void destroy() {
    }

    public void loadLatest() {
    }

    public boolean isLoading() {
        return loading;
    }

    public void refresh() {
    }
}
