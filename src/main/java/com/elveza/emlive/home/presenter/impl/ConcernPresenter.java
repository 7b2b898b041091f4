package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;


public class ConcernPresenter {
    private boolean loading;

    public ConcernPresenter(Fragment arg0) {
    }

    public void destroy() {
    }

    public void loadLatest(String arg0) {
    }

    public void refresh(String arg0) {
    }

    public boolean isLoading() {
        return loading;
    }
}
