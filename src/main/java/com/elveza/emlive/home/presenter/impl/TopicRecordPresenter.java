package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;


public class TopicRecordPresenter {
    private boolean loading;
    private boolean firstPage;

    public TopicRecordPresenter(Fragment arg0) {
    }

    public void destroy() {
    }

    public boolean isLoading() {
        return loading;
    }

    public void refresh(int arg0, int arg1, int arg2) {
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void loadMore(int arg0, int arg1, int arg2) {
    }
}
