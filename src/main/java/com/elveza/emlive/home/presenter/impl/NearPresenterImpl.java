package com.elveza.emlive.home.presenter.impl;

import android.app.Activity;
import android.app.Fragment;


public class NearPresenterImpl {
    private boolean loading;
    private boolean more;

    public void release() {
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadChannels(int arg0, boolean arg1) {
    }

    public boolean hasMore() {
        return more;
    }

    public NearPresenterImpl(Fragment arg0, Activity arg1) {
    }
}
