package com.elveza.emlive.home.d.a;

import android.app.Fragment;


public class StockSearchPresenter {
    private boolean firstPage;

    public StockSearchPresenter(Fragment arg0) {
    }

    public void loadLiveStocks() {
    }

    public void search(String arg0, int arg1) {
    }

    public void release() {
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void loadMore(String arg0, int arg1) {
    }
}
