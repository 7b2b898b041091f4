package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;


public class VideoListPresenter {
    private boolean refresh;
    private boolean loading;

    public VideoListPresenter(Fragment arg0) {
    }

    public void refresh(String arg0) {
    }

    public void destroy() {
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadMore(String arg0) {
    }
}
