package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;


public class HomePresenter {
    private boolean loading;

    public void destroy() {
    }

    public void start() {
    }

    public void initialize() {
    }

    public HomePresenter(Fragment arg0) {
    }

    public void refreshRecords(String arg0) {
    }

    public void loadRecords(String arg0) {
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadChannel(String arg0) {
    }

    public void loadChannel(int arg0) {
    }
}
