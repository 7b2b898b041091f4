package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;


public class StockTopicPresenter {
    private boolean loading;
    private boolean firstPage;

    public StockTopicPresenter(Fragment arg0) {
    }

    public void destroy() {
    }

    public boolean isLoading() {
        return loading;
    }

    public void refresh(String arg0, int arg1) {
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void loadMore(String arg0, int arg1) {
    }
}
