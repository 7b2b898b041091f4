package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;


public class TopicPresenter {
    private boolean loading;
    private boolean firstPage;

    public static int DEFAULT_TYPE;

    public void destroy() {
    }

    public boolean isLoading() {
        return loading;
    }

    public void refreshTopics(int arg0) {
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void loadMoreTopics(int arg0) {
    }

    public void loadTopics(int arg0) {
    }

    public TopicPresenter(Fragment arg0, int arg1) {
    }

    public TopicPresenter(Fragment arg0, int arg1) {
    }
}
