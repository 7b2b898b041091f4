package com.elveza.emlive.user.presenter;

public class FollowPresenter {

    public void destroy() {
    }

    public void follow(String arg0, int arg1) {
    }
}
