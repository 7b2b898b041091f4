package com.elveza.emlive.user.presenter;

public class UserPresenter {

    public void destroy() {
    }

    public void refresh(String arg0) {
    }

    public void release() {
    }

    public void refreshUser() {
    }

    public void loadUser(String arg0) {
    }

    public void cancelFollow() {
    }

    public void addFollow(String arg0) {
    }
}
