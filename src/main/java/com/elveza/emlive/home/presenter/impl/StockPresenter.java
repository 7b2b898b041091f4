package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;


public class StockPresenter {
    private boolean loading;
    private boolean firstPage;

    public StockPresenter(Fragment arg0) {
    }

    public void destroy() {
    }

    public boolean isLoading() {
        return loading;
    }

    public void refresh(int arg0) {
    }

    public void loadMore(int arg0) {
    }

    public boolean isFirstPage() {
        return firstPage;
    }
}
