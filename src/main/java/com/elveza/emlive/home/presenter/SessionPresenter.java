package com.elveza.emlive.home.presenter;

public class SessionPresenter {

    public void destroy() {
    }
}
