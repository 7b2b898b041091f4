package com.elveza.emlive.user.presenter.impl;

import android.app.Fragment;


public class FollowPresenterImpl {

    public FollowPresenterImpl(Fragment arg0, String arg1) {
    }

    public void getUserInfo() {
    }

    public void destroy() {
    }

    public void cancelFollow() {
    }

    public void addFollow(int arg0) {
    }

    public FollowPresenterImpl(Fragment arg0, boolean arg1) {
    }
}
