package com.elveza.emlive.user.presenter.impl;

import android.app.Fragment;


public class BlackManagerPresenterImpl {
    private boolean firstPage;
    private boolean loading;

    public void refresh(int arg0) {
    }

    public void destroy() {
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadMore(int arg0) {
    }

    public BlackManagerPresenterImpl(Fragment arg0) {
    }
}
