package com.elveza.emlive.user.presenter;

public class ManagerEditPresenter {

    public void destroy() {
    }

    public void addManager(String arg0, String arg1, int arg2) {
    }

    public void cancelManager(String arg0, String arg1, int arg2) {
    }

    public void removeManager(String arg0, String arg1, int arg2) {
    }
}
