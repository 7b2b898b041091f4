package com.elveza.emlive.home.presenter.impl;

import android.app.Activity;


public class RecordListPresenter {
    private boolean firstPage;
    private boolean loading;

    public RecordListPresenter(Activity arg0) {
    }

    public void release() {
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void loadMore(String arg0) {
    }

    public boolean isLoading() {
        return loading;
    }

    public void refresh(String arg0) {
    }
}
