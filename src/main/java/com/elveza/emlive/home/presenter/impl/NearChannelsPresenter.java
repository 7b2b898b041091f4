package com.elveza.emlive.home.presenter.impl;

import android.app.Activity;
import android.app.Fragment;


public class NearChannelsPresenter {
    private boolean loading;
    private boolean refresh;

    public void destroy() {
    }

    public boolean isLoading() {
        return loading;
    }

    public void refreshChannels() {
    }

    public void loadNearPersons(int arg0, boolean arg1) {
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void stop() {
    }

    public void loadNearChannels() {
    }

    public void requestChannels(String arg0) {
    }

    public NearChannelsPresenter(Fragment arg0, Activity arg1) {
    }

    public NearChannelsPresenter(Fragment arg0, Activity arg1) {
    }

    public NearChannelsPresenter(Fragment arg0, Activity arg1) {
    }
}
